package com.brasazo.core.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.LinkMapper
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.extensions.parseUri
import kotlinx.coroutines.launch
import unnamed.BusinessRules
import unnamed.Logger2

/**
 * A screen showing a web page in a [WebViewContainerView]. Links the app knows (see [LinkMapper])
 * open the app's own screens; JavaScript objects from the page arrive in [onJsObjectReceived].
 */
open class BaseWebViewFragment : BaseFragment() {

    lateinit var linkMapper: LinkMapper
    lateinit var preferenceStorage: AppStorage
    lateinit var userRepo: UserRepo
    lateinit var dashboardRepo: DashboardRepoV3
    lateinit var assetRepo: AssetRepo
    lateinit var businessRules: BusinessRules

    var webViewContainer: WebViewContainerView? = null
        private set

    /** A URL asked for before the view existed; loaded as soon as it does. */
    private var pendingUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        WebViewContainerView(inflater.context).apply { id = R.id.webViewContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webViewContainer = view.findViewById<WebViewContainerView>(R.id.webViewContainer)?.apply {
            uiInjector()?.inject(this)
            onJsObjectReceived = this@BaseWebViewFragment::onJsObjectReceived
            onLoadingChanged = this@BaseWebViewFragment::setLoading
            onError = { showDefaultApiErrorOverlay(it) }
            urlInterceptor = this@BaseWebViewFragment::interceptUrl
        }
        pendingUrl?.let {
            pendingUrl = null
            loadUrl(it)
        }
    }

    override fun onPause() {
        super.onPause()
        webViewContainer?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webViewContainer?.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webViewContainer?.destroy()
        webViewContainer = null
    }

    fun loadUrl(url: String) {
        webViewContainer?.loadUrl(url) ?: run { pendingUrl = url }
    }

    /** Loads a path of the app's web site. */
    fun loadSubPath(path: String) {
        loadUrl(preferenceStorage.urlSpec.getSiteUrlWithPath(requireContext(), path))
    }

    /** The URL a web-app command names, resolved through the asset repository when it can be. */
    suspend fun resolveCommandUrl(url: String): String = WebViewUrlResolver(this)(url) ?: url

    /**
     * Maps a link of the web app before it is matched against the app's screens; null drops it.
     */
    open suspend fun mapWebAppLink(urlStr: String): String? = urlStr

    /** An object posted by the page. By default an object naming a url loads that url. */
    open fun onJsObjectReceived(objectMap: Map<String, Any?>) {
        Logger2.debug("Javascript object received: %s", objectMap)
        (objectMap["url"] as? String)?.let { url ->
            launch { DefaultWebAppCommandUrlLoader(url, this@BaseWebViewFragment)() }
        }
    }

    /**
     * Back goes through the page's history first; at its start [onBackOutOfWebView] decides.
     */
    override fun onBackPressed(): Boolean =
        webViewContainer?.goBack() == true || onBackOutOfWebView()

    /** Back at the start of the page's history; by default the screen is left. */
    open fun onBackOutOfWebView(): Boolean = super.onBackPressed()

    /** Leaves the web page's screen. */
    fun closeWebView() {
        super.onBackPressed()
    }

    /** Opens the dashboard tab in place of the page. */
    fun navigateToDashboard() {
        navigate(NavVector.Dashboard())
    }

    /**
     * Links the app knows are taken from the web view and opened as the app's own screens.
     */
    private fun interceptUrl(url: String): Boolean {
        if (!linkMapper.isHandled(url.parseUri())) return false
        launch {
            val mapped = mapWebAppLink(url) ?: return@launch
            val user = runCatching { userRepo.getCurrentUser() }.getOrNull()
            val instance = linkMapper.findInstance(mapped.parseUri(), user)
            val host = activity
            if (instance != null && host != null) instance.navigate(host) else loadUrl(mapped)
        }
        return true
    }
}
