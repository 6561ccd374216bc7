package com.brasazo.core.web

import android.os.Bundle
import android.view.ViewGroup
import com.brasazo.android.member.R
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.LinkMapper
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.utility.extensions.parseUri
import unnamed.Logger2

/**
 * An activity whose contents are one web page in a [WebViewContainerView]. Links the app knows
 * start the app's own screens; JavaScript objects from the page arrive in [onJsObjectReceived].
 */
abstract class BaseWebViewActivity : BaseDecoratedActivity() {

    lateinit var linkMapper: LinkMapper
    lateinit var preferenceStorage: AppStorage

    lateinit var webViewContainer: WebViewContainerView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        webViewContainer = WebViewContainerView(this).apply {
            id = R.id.webViewContainer
            this@BaseWebViewActivity.findViewById<ViewGroup>(R.id.contentsFrame).addView(this)
            activityComponent.inject(this)
            onJsObjectReceived = this@BaseWebViewActivity::onJsObjectReceived
            onLoadingChanged = this@BaseWebViewActivity::setLoading
            onError = { showDefaultApiErrorOverlay(it) }
            urlInterceptor = { url ->
                linkMapper.findInstance(url.parseUri(), null)?.let { it.navigate(this@BaseWebViewActivity); true } ?: false
            }
        }
    }

    fun loadUrl(url: String) = webViewContainer.loadUrl(url)

    /** An object posted by the page; by default it is only logged. */
    open fun onJsObjectReceived(objectMap: Map<String, Any?>) {
        Logger2.debug("Javascript object received: %s", objectMap)
    }

    /** The base handling of a page's object: one naming a url opens the app's screen for it or loads it. */
    open fun handleObjectMap(objectMap: Map<String, Any?>) {
        (objectMap["url"] as? String)?.let { url ->
            if (webViewContainer.urlInterceptor?.invoke(url) != true) loadUrl(url)
        }
    }

    override fun onPause() {
        super.onPause()
        webViewContainer.onPause()
    }

    override fun onResume() {
        super.onResume()
        webViewContainer.onResume()
    }

    override fun handleBack(): Boolean = super.handleBack() || webViewContainer.goBack()

    override fun onDestroy() {
        webViewContainer.destroy()
        super.onDestroy()
    }
}
