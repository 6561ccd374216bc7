package com.brasazo.core.web

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.brasazo.core.api.support.NetworkWatcher
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.utility.async.AsyncResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.UserAgent
import unnamed.Logger2

/**
 * A web view with the app's plumbing: the user's API key and CSS are injected into the app's own
 * pages, the pages' JavaScript messages come back as maps, mail and app links are intercepted, and
 * load errors are reported. Its host (a web-view fragment or activity) sets the callbacks.
 */
class WebViewContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), CoroutineScope {

    enum class State { PAUSED, IDLE, ACTIVE, LOADING, WEB_APP_INIT, ERROR }

    /** What became of an intercepted link: left to the web view, handled by the app, or dropped. */
    enum class UrlInterceptAction { DEFAULT, OVERRIDDEN, IGNORE }

    lateinit var mavenUserAgent: UserAgent
    lateinit var networkWatcher: NetworkWatcher
    lateinit var preferences: AppStorage

    private val rootJob = RootJobFactory.instance()
    override val coroutineContext: CoroutineContext get() = rootJob + Dispatchers.Main

    /** Jobs tied to the pages shown; cancelled on every new load and when the view goes. */
    val webViewCoroutine = mutableListOf<Job>()

    val webView = WebView(context)
    private val progressBar = ProgressBar(context)

    var state: State = State.IDLE
        private set

    /** True when the web app announces by message that it is ready; the load ends then. */
    var expectAppReadyNotice = false

    /** URLs whose page load waits for the web app's ready notice. */
    val delayBeforeLoadingUrl = mutableListOf<String>()

    /** An anonymous account gets no API key injected. */
    private var anonymousAccount = false

    val apiKey: String?
        get() = if (anonymousAccount || !this::preferences.isInitialized) null else preferences.accessToken

    /** Gives base64-encoded CSS to inject into a page, or null for none. */
    var encodedCssProvider: ((String) -> String?)? = null

    /** Decides what happens to mailto links; without one the web view handles them. */
    var emailInterceptHandler: ((String) -> UrlInterceptAction)? = null

    /** Gets every other link first; true when the host handled it. */
    var urlInterceptor: ((String) -> Boolean)? = null

    var onJsObjectReceived: ((Map<String, Any?>) -> Unit)? = null
    var onLoadingChanged: ((Boolean) -> Unit)? = null
    var onError: ((Throwable) -> Unit)? = null

    var currentLoadedUrl: String? = null
        private set

    val loadedUrls = LoadedUrls()

    private val urlSubject = PublishSubject.create<AsyncResult<String>>()

    /** Page loads: Loading when a url starts, Ready when its page is complete, Error when it fails. */
    val urlSource: Observable<AsyncResult<String>> get() = urlSubject

    inner class LoadedUrls {
        val urls = mutableListOf<String>()

        /** Adds the current page to the history, once in a row. */
        fun recordUrl() {
            currentLoadedUrl?.takeIf { it != urls.lastOrNull() }?.let(urls::add)
        }
    }

    init {
        @SuppressLint("SetJavaScriptEnabled")
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = ContainerWebViewClient(this, context)
        webView.webChromeClient = ContainerChromeClient()
        webView.addJavascriptInterface(JsBridge(JsInterfaceCallback(this)), JS_BRIDGE_NAME)
        webView.onFocusChangeListener = FocusChangeListener.instance
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        progressBar.visibility = View.GONE
    }

    private class JsBridge(private val callback: JsInterfaceCallback) {
        @JavascriptInterface
        fun postMessage(message: String?) = callback(message)
    }

    fun setAnonymousAccount(anonymous: Boolean) {
        anonymousAccount = anonymous
    }

    fun setCurrentLoadedUrl(url: String?) {
        currentLoadedUrl = url
    }

    fun loadUrl(url: String) {
        Logger2.debug("loadUrl: %s", url)
        cancelPageJobs()
        state = State.LOADING
        setLoading(true)
        if (expectAppReadyNotice) delayBeforeLoadingUrl.add(url)
        urlSubject.onNext(AsyncResult.Loading(url))
        webView.loadUrl(url)
    }

    /** Back inside the web view's own history; false when there is none. */
    fun goBack(): Boolean = webView.canGoBack().also { if (it) webView.goBack() }

    /** Leaves the page: nothing shown, no history, no pending jobs. */
    fun reset() {
        cancelPageJobs()
        state = State.IDLE
        delayBeforeLoadingUrl.clear()
        loadedUrls.urls.clear()
        currentLoadedUrl = null
        setLoading(false)
        webView.loadUrl("about:blank")
    }

    fun onPause() {
        state = State.PAUSED
        webView.onPause()
    }

    fun onResume() {
        webView.onResume()
        if (state == State.PAUSED) state = if (currentLoadedUrl == null) State.IDLE else State.ACTIVE
    }

    /** The page is loaded; with a ready notice expected, the load ends when the notice comes. */
    fun awaitAppReady() {
        state = State.WEB_APP_INIT
    }

    fun onLoadComplete() {
        if (state == State.IDLE || state == State.ERROR) return
        delayBeforeLoadingUrl.clear()
        state = State.ACTIVE
        setLoading(false)
        currentLoadedUrl?.let { urlSubject.onNext(AsyncResult.Ready(it)) }
    }

    fun onNetworkError(error: Throwable) {
        state = State.ERROR
        setLoading(false)
        urlSubject.onNext(AsyncResult.Error(error, data = currentLoadedUrl))
        onError?.invoke(error)
    }

    /** True when the link is the app's to handle and the web view must not load it. */
    fun shouldOverrideUrlLoading(url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme == "mailto") {
            return when (emailInterceptHandler?.invoke(uri.schemeSpecificPart) ?: UrlInterceptAction.DEFAULT) {
                UrlInterceptAction.DEFAULT -> false
                UrlInterceptAction.OVERRIDDEN, UrlInterceptAction.IGNORE -> true
            }
        }
        return urlInterceptor?.invoke(url) == true
    }

    /**
     * A message from the page: a JSON object. The web app's ready notice ends the load, any other
     * object goes to the host.
     */
    fun postJsMessage(message: String) {
        val map = runCatching { JSONObject(message).let { json -> json.keys().asSequence().associateWith { json.opt(it) } } }
            .getOrElse {
                Logger2.error("Unreadable javascript message: %s", message)
                return
            }
        if (map["type"] == APP_READY_TYPE) {
            webViewCoroutine += launch { HandleJavascriptMessageCoroutine(this@WebViewContainerView)() }
        } else {
            onJsObjectReceived?.invoke(map)
        }
    }

    /** Stores the API key in the page; the script answers "OK". */
    fun buildApiKeyScript(apiKey: String): String =
        "(function(){window.localStorage.setItem('apiKey', ${JSONObject.quote(apiKey)});return 'OK';})()"

    /** Adds the (base64-encoded) CSS to the page; the script answers "OK". */
    fun buildCssScript(encodedCss: String): String =
        "(function(){var s=document.createElement('style');s.innerHTML=window.atob(${JSONObject.quote(encodedCss)});" +
            "document.head.appendChild(s);return 'OK';})()"

    private fun setLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        onLoadingChanged?.invoke(loading)
    }

    private fun cancelPageJobs() {
        webViewCoroutine.forEach { it.cancel() }
        webViewCoroutine.clear()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelPageJobs()
    }

    /** Ends the view's work for good; called when its host's view is destroyed. */
    fun destroy() {
        rootJob.cancel()
        webView.destroy()
    }

    companion object {
        /** The name under which pages find the bridge: window.AppBridge.postMessage(json). */
        const val JS_BRIDGE_NAME = "AppBridge"
        const val APP_READY_TYPE = "appReady"
    }
}
