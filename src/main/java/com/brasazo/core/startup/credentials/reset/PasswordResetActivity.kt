/*
 * Hosts the forgot-password form. PasswordResetView emits an address on submitSource, and each
 * emission posts it to PasswordResetService over the TRANSACTION channel. When the request
 * returns, an overlay names the address, and closing the overlay finishes the activity. A thrown
 * error is handled by launchWithDefaultErrorOverlay.
 */
package com.brasazo.core.startup.credentials.reset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.brasazo.android.member.R
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.showCancelMessageOverlay
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.api.client.HttpChannelType
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

/**
 * "Forgot password": the member enters their e-mail address and the backend sends a reset link.
 */
class PasswordResetActivity : BaseDecoratedActivity() {

    @Inject
    lateinit var serviceFactory: ApiServiceFactory

    override fun getDecorationSpec() = ActivityDecorationSpec(
        BottomTabFunction.NONE,
        title = getString(R.string.title_password_reset),
        showToolbar = true,
        toolBarNavState = ToolBarNavState.UP_AFFORDANCE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate, so serviceFactory is set before any base-class setup
        // runs.
        activityComponent.inject(this)
        super.onCreate(savedInstanceState)
        val resetView = PasswordResetView(this)
        findViewById<ViewGroup>(R.id.contentsFrame).addView(resetView)
        // The subscription is added to disposables, so it ends with them. Each submit starts its
        // own request, so repeated taps send repeated requests.
        disposables += resetView.submitSource.subscribe { email ->
            launchWithDefaultErrorOverlay {
                serviceFactory.createService(PasswordResetService::class.java, HttpChannelType.TRANSACTION)
                    .requestPasswordReset(PasswordResetBody(email))
                // Reached only after requestPasswordReset returns without throwing.
                showCancelMessageOverlay(getString(R.string.message_password_reset_sent, email)) { finish() }
            }
        }
    }

    companion object : NavTarget {
        override fun intent(context: Context, argMap: Map<String, String>?): Intent =
            Intent(context, PasswordResetActivity::class.java)
    }
}
