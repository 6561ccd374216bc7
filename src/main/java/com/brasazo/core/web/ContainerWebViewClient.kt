/*
 * Routes the web view's callbacks back into WebViewContainerView. When a real page finishes
 * loading outside the IDLE state, it records the URL. On the main dispatcher it then injects the
 * API-key script and any CSS from the container's provider, and either waits for the app-ready
 * notice or completes after a fixed delay. Resource errors are logged and reported to
 * DiagnosticsReporter, and all but ERROR_UNKNOWN go to onNetworkError. A 401 on the member
 * endpoint sends the user Home. URL overrides defer to container.shouldOverrideUrlLoading, with
 * one overload per API range.
 */
package com.brasazo.core.web

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.brasazo.android.member.R
import com.brasazo.core.analytics.diagnostics.DiagnosticsReporter
import com.brasazo.core.api.isValidMavenAuthorityString
import com.brasazo.core.data.model.errors.NoNetworkException
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.utility.extensions.launchDelayed
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.parseUri

import java.io.IOException
import java.net.HttpURLConnection

import kotlinx.coroutines.Dispatchers

import unnamed.Logger2

class ContainerWebViewClient internal constructor(private val container: WebViewContainerView, private val context: Context) : WebViewClient() {

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        Logger2.debug("load resource $url")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        val thread = Thread.currentThread()
        Logger2.debug("onPageFinished, thread=${thread.name}, expectingAppReady=${container.expectAppReadyNotice}")
        when {
            // Null and about:blank URLs only log, so the blank page is never recorded or injected
            // into.
            url != null && url != "about:blank" -> {
                // In the IDLE state the loaded URL is cleared and nothing is injected, so this
                // callback starts no load-complete step.
                if (container.state == WebViewContainerView.State.IDLE) {
                    container.setCurrentLoadedUrl(null)
                } else {
                    Logger2.debug("page finished, url=%s", url)
                    container.setCurrentLoadedUrl(url)
                    container.loadedUrls.recordUrl()
                    // inject api key via javascript
                    container.webViewCoroutine += container.launchIgnoringCancellation(Dispatchers.Main) {
                        // The API key goes only to URLs that pass isValidMavenAuthorityString, and
                        // a null key is replaced by an empty string before the script is built.
                        if (url.isValidMavenAuthorityString(context)) {
                            val apiKey = container.apiKey ?: ""
                            Logger2.info("injecting apiKey")

                            view?.evaluateJavascript(container.buildApiKeyScript(apiKey), ApiKeyInjectionCallback.instance)
                                    ?: Logger2.error("Non Maven URL loaded, not injecting api key: authority=%s", url.parseUri().authority)
                        } else {
                            Logger2.error("Non Maven URL loaded, not injecting api key: authority=%s", url.parseUri().authority)
                        }

                        // CSS is injected only when the container has a provider and it returns
                        // non-null CSS for this URL; CssInjectionCallback checks the script's
                        // result.
                        container.encodedCssProvider?.let { cssProvider ->
                            cssProvider(url)?.let { css ->
                                Logger2.info("Injecting css: $css")
                                view?.evaluateJavascript(container.buildCssScript(css), CssInjectionCallback.instance)
                            }
                        }

                        // The app-ready wait is used only when a notice is expected and
                        // delayBeforeLoadingUrl has at least one element; otherwise onLoadComplete
                        // runs after the web_view_post_load_default_delay_msec delay, in a job
                        // also tracked in webViewCoroutine.
                        if (container.expectAppReadyNotice && container.delayBeforeLoadingUrl.count() > 0) {
                            container.awaitAppReady()
                        } else { // otherwise just wait for a fixed amount of time
                            container.webViewCoroutine += launchDelayed(context.resources.getInteger(R.integer.web_view_post_load_default_delay_msec).toLong()) {
                                container.onLoadComplete()
                            }
                        }
                    }
                }
            }
            else -> Logger2.debug("blank page loading complete")
        }
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger2.debug("Page started, url=%s", url)
    }

    /**
     * Every resource error is logged and recorded as a Throwable under the WebViewContainerView
     * class name, even when it never reaches the container.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val message = "web read error: error code=${error?.errorCode}, description=${error?.description}, failing url=${request?.url}"
        Logger2.error(message)
        val throwable = Throwable(message)
        val category = WebViewContainerView::class.java.name
        DiagnosticsReporter.recordException(throwable, category)
        // ERROR_UNKNOWN is only reported, ERROR_HOST_LOOKUP becomes NoNetworkException, and any
        // other code becomes an IOException with the description; a null error also passes this
        // check.
        if (error?.errorCode != WebViewClient.ERROR_UNKNOWN) {
            container.onNetworkError(when {
                error != null && error.errorCode == WebViewClient.ERROR_HOST_LOOKUP -> NoNetworkException()
                else -> IOException(error?.description.toString())
            })
        }
        super.onReceivedError(view, request, error)
    }


    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        Logger2.error("webView http error: %s, %s  url=%s", errorResponse?.statusCode, errorResponse?.reasonPhrase, request?.url)
        // Only a 401 whose request URL contains ajax/api/v1/me navigates the hosting activity
        // Home; other HTTP errors are just logged.
        if (errorResponse != null && errorResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED &&
                request?.url?.toString()?.contains("ajax/api/v1/me") == true) {
            view?.findActivity()?.navigateTo(NavVector.Home)
        }
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Logger2.error("SSL Error received: URL=${error?.url} " +
                " primary error=${error?.primaryError}" +
                " cert=${error?.certificate}")
        // Calling super keeps the default handling, which cancels the load after logging.
        super.onReceivedSslError(view, handler, error)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean { // return TRUE if we want to handle this ourselves
        Logger2.debug("should override url, url=%s, redirect=%b", request?.url, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request?.isRedirect == true)
        // A URL the container claims returns true, so the web view doesn't load it; otherwise, or
        // with a null request, the default decides, and the redirect flag is only logged.
        return request?.let { if (container.shouldOverrideUrlLoading(it.url.toString())) true else super.shouldOverrideUrlLoading(view, it) }
                ?: super.shouldOverrideUrlLoading(view, request)
    }

    @Suppress("OverridingDeprecatedMember")
    @TargetApi(Build.VERSION_CODES.M)
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean { // return TRUE if we want to handle this ourselves
        Logger2.debug("should override url (pre M), url=%s", url)
        // On API 24 and above, or with a null URL, the default decides, and below that the
        // container may claim the URL.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || url == null || !container.shouldOverrideUrlLoading(url)) super.shouldOverrideUrlLoading(view, url) else true
    }

    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // legacy web errors handled here
        val message = "Legacy webview error, error code=$errorCode, description=$description, failing url=$failingUrl"
        Logger2.error(message)
        val throwable = Throwable(message)
        val category = WebViewContainerView::class.java.name
        DiagnosticsReporter.recordException(throwable, category)
        // Uses the same mapping as the newer onReceivedError, except that the IOException falls
        // back to Error code=<code> when the description is null.
        if (errorCode != WebViewClient.ERROR_UNKNOWN) {
            container.onNetworkError(when (errorCode) {
                WebViewClient.ERROR_HOST_LOOKUP -> NoNetworkException()
                else -> IOException(description ?: "Error code=$errorCode")
            })
        }
        super.onReceivedError(view, errorCode, description, failingUrl)
    }
}
