/*
 * Groups the shared services and callbacks that dashboard items need: repositories, a coroutine
 * scope, and handlers for actions and analytics that items reach only through the dispatch
 * methods, which ignore null input. Image loading runs in the shared scope.
 */
package com.brasazo.core.dashboard

import android.os.Bundle
import android.util.Size
import android.widget.ImageView

import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url
import com.brasazo.joint.utility.extensions.summary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.Logger

class DashboardItemContext(
    val assetRepo: AssetRepo,
    val userRepo: UserRepo,
    val coroutineScope: CoroutineScope,
    private val actionHandler: (ActionSpec) -> Unit,
    private val trackingHandler: (EventAttributes) -> Unit
) {
    fun dispatchAction(spec: ActionSpec?) {
        spec?.let {
            actionHandler(it)
        }
    }

    /**
     * Sets the optional content description before the load starts, then loads inside the scope;
     * any exception is logged rather than thrown, and the returned Job lets the caller cancel the
     * load.
     */
    fun loadImage(view: ImageView, imageId: Url, defaultContentDesc: Int? = null, size: Size? = null): Job {
        return coroutineScope.launch {
            try {
                defaultContentDesc?.let { view.contentDescription = view.context.getString(it) }
                assetRepo.loadImage(
                    view = view,
                    url = imageId.getUrl(),
                    size = size
                )
            } catch (e: Exception) {
                Logger.error("Image load error: ${e.summary}")
            }
        }
    }
    fun trackAnalytics(attributes: EventAttributes?) {
        attributes?.let {
            trackingHandler(it)
        }
    }

    /**
     * One Bundle per context instance, shared by every item that is given this context.
     */
    val bundle: Bundle = Bundle()
}
