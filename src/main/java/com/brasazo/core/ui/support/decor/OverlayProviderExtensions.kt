/*
 * Extension functions on OverlayProvider that run coroutine work under an optional loading
 * indicator and turn failures into overlay cards. launchWithErrorHandler launches the action on
 * the main dispatcher, guards it with loadingLock and setLoading when loading UX is requested, and
 * hands any throwable to an error handler that defaults to showDefaultApiErrorOverlay. That
 * function maps the error's type, and for HTTP failures its status code, to a layout, then fills
 * in details text and wires button handlers. The show functions mostly follow one pattern:
 * setOverlayContentsView with an id-to-handler map, adjust views on the returned root, then
 * setOverlayVisible(true).
 */
package com.brasazo.core.ui.support.decor

import android.text.util.Linkify
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.diagnostics.DiagnosticsReporter
import com.brasazo.core.api.errors.HttpServiceException
import com.brasazo.core.data.model.errors.ApplicationErrorException
import com.brasazo.core.data.model.errors.AppointmentNotAvailableException
import com.brasazo.core.data.model.errors.ContactSupportException
import com.brasazo.core.data.model.errors.InvalidUrlException
import com.brasazo.core.data.model.errors.NoNetworkException
import com.brasazo.core.data.model.errors.NotLoggedInException
import com.brasazo.core.data.model.errors.ObsoleteAppVersionException
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.startActivityFromLink
import com.brasazo.joint.api.model.ApiErrorException
import com.brasazo.joint.utility.extensions.nullIfBlankSequence
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.extensions.getRequestPath
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.extensions.showTextOrGone
import com.brasazo.utility.extensions.getHttpErrorMessage as toMessage
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.Logger

/**
 * Same as launchWithErrorHandler, except showLoadingUx defaults to true and the error handler is
 * always showDefaultApiErrorOverlay.
 */
fun OverlayProvider.launchWithDefaultErrorOverlay(
    scope: CoroutineScope = this.scope,
    showLoadingUx: Boolean = true,
    map: Map<Int, (View) -> Unit>? = null,
    action: suspend () -> Unit
) = launchWithErrorHandler(
    scope = scope,
    map = map,
    action = action,
    showLoadingUx = showLoadingUx,
    errorHandler = { showDefaultApiErrorOverlay(it) }
)

/**
 * Returns the launched Job. Every Throwable from action is caught and passed to errorHandler,
 * CancellationException included; the default handler then returns null without showing anything.
 */
fun OverlayProvider.launchWithErrorHandler(
    scope: CoroutineScope = this.scope,
    map: Map<Int, (View) -> Unit>? = null,
    action: suspend () -> Unit,
    showLoadingUx: Boolean = false,
    errorHandler: ((Throwable) -> Unit) = { showDefaultApiErrorOverlay(it) }
): Job {
    // Captured before launching so the original caller's frames are kept
    val stack = Exception().stackTrace
    // The main dispatcher keeps setLoading and the overlay calls on the UI thread.
    return scope.launch(Dispatchers.Main) {
        Logger.debug("launchWithErrorHandler: navLocation=$overlayTag loading=$showLoadingUx," +
            "semaphore=${loadingLock.availablePermits}")
        // The first frame whose class is not this file's is the code that called into these
        // helpers, which makes the log point at the real call site.
        Logger.info("launchWithErrorHandler: call site=" + stack.first { !it.className.contains("OverlayProviderExtensionsKt")})

        if (showLoadingUx) {
            // Only loading launches take a permit, and they hold it until the finally block, so
            // they contend with each other for loadingLock's permits; launches without loading UX
            // never touch the lock.
            loadingLock.acquire()
        }
        // The outer try/finally releases the permit even if errorHandler itself throws.
        try {
            try {
                if (showLoadingUx) { setLoading(true) }
                action()
                if (showLoadingUx) { setLoading(false) }
            } catch (e: Throwable) {
                // Loading is cleared before the handler runs, so the spinner does not stay up over
                // the error overlay.
                if (showLoadingUx) { setLoading(false) }
                Logger.info("Caught Exception while running overlay; stack trace of original caller is\n" +
                    StringBuilder().apply {
                        stack.forEach { append("\t$it\n") }
                    })
                errorHandler(e)
            }

        }
        finally {
            if (showLoadingUx) {
                loadingLock.release()
            }
        }
    }
}

fun OverlayProvider.logApiException(e: Throwable?) {
    // The overlayTag is recorded with the exception so reports show which screen failed.
    DiagnosticsReporter.instance.recordException(e, overlayTag)
}

/**
 * Both the cancel and back buttons run cancelHandler when given, otherwise navigateHome.
 */
fun OverlayProvider.showCancelMessageOverlay(message: String, cancelText: String? = null, cancelHandler: ((View) -> Unit)? = null) {
    setOverlayContentsView(R.layout.card_overlay_canceling_message, mapOf(
        R.id.cancelButton to (cancelHandler ?: ::navigateHome),
        R.id.backButton to (cancelHandler ?: ::navigateHome)
    ))?.apply {
        findViewById<TextView>(R.id.messageText)?.text = message
        // Without cancelText the button keeps the label from the layout.
        if (cancelText != null) findViewById<Button>(R.id.cancelButton)?.text = cancelText
    }
    setOverlayVisible(true)
}
fun OverlayProvider.showCorrectableErrorOverlay(
    errorTitle: String,
    correctionText: String? = null,
    correctionHandler: ((View) -> Unit)? = null,
    cancelHandler: ((View) -> Unit)? = null
) {
    // A null correctionHandler is still placed in the map for correctionButton; the back button
    // disables back handling and then navigates back.
    setOverlayContentsView(R.layout.card_overlay_api_error, mapOf(
        R.id.cancelButton to (cancelHandler ?: ::navigateHome),
        R.id.correctionButton to correctionHandler,
        R.id.backButton to { _: View ->
            setBackEnabled(false)
            navigateBack()
        }
    ))?.apply {
        if (correctionText != null)
            // When correctionText is null the correction button is left as the layout defines it.
            findViewById<Button>(R.id.correctionButton)?.showTextOrGone(correctionText)
        findViewById<TextView>(R.id.errorDetailsView)?.text = errorTitle
    }
    setOverlayVisible(true)
}
/**
 * Shows the overlay layout matching the given error, with its details text and the default
 * button handlers; [extraHandlers] replace the default handlers for the same ids.
 * Returns null without showing anything for a cancellation.
 */
fun OverlayProvider.showDefaultApiErrorOverlay(
    e: Throwable?,
    extraHandlers: Map<Int, (View) -> Unit>? = null,
    cancelHandler: ((View) -> Unit)? = null
): View? {
    Logger.error(e, "showDefaultApiErrorOverlay, summary=${e?.summary()} context=$this")
    // A Retrofit HttpException is wrapped with its request path, so the later when blocks see an
    // HttpServiceException and can branch on its code.
    var th = (e as? HttpException)?.let { HttpServiceException(it, it.getRequestPath()) } ?: e
    // Captured up front and tested only after all the network, HTTP and version checks in the
    // layout selection.
    val isApiError = th is ApiErrorException
    // Blank details become null, which hides errorDetailsView further down.
    val errorDetails: CharSequence? = when (th) {
        is ApiErrorException -> th.errorDetails.nullIfBlankSequence()
        is ApplicationErrorException -> th.errorDetails.nullIfBlankSequence()
        is ContactSupportException -> th.errorDetails.nullIfBlankSequence()
        is HttpServiceException -> th.toMessage { true }
        is HttpException -> th.toMessage()
        is InvalidUrlException -> th.message
        else -> th?.summary()
    }
    // A cancellation returns before logging or showing, so cancelled work leaves neither a
    // diagnostic record nor an overlay.
    when (th) {
        is CancellationException -> return null
    }
    logApiException(th)
    // The first matching branch wins, so SSLHandshakeException (app update) has to come before its
    // parent SSLException, and the specific socket errors before the generic IOException. For
    // example, a 401 gives the login-required card, while a 503 falls to the else branch and gives
    // network-unavailable.
    val layout: Int = when {
        th is NoNetworkException -> R.layout.card_overlay_network_unavailable_error
        (th is ConnectException) || (th is SocketTimeoutException) -> R.layout.card_overlay_server_not_available
        (th is SSLHandshakeException) -> R.layout.card_overlay_app_update_required
        (th is SSLException) || (th is UnknownHostException) -> R.layout.card_overlay_server_not_available
        (th is InvalidUrlException) -> R.layout.card_overlay_application_error
        (th is HttpServiceException) -> when (th.code) {
            HttpURLConnection.HTTP_BAD_REQUEST -> R.layout.card_overlay_api_error
            HttpURLConnection.HTTP_BAD_METHOD -> R.layout.card_overlay_api_error
            HttpURLConnection.HTTP_UNAUTHORIZED -> R.layout.card_overlay_login_required
            HttpURLConnection.HTTP_FORBIDDEN -> R.layout.card_overlay_login_required
            HttpURLConnection.HTTP_INTERNAL_ERROR -> R.layout.card_overlay_contact_support
            HttpURLConnection.HTTP_NOT_FOUND -> R.layout.card_overlay_server_not_responding_error
            // 429 (Too Many Requests) has no HttpURLConnection constant, so it is written as a
            // literal.
            429 -> R.layout.card_overlay_api_rate_limit_error
            else -> R.layout.card_overlay_network_unavailable_error
        }
        (th is IOException) -> R.layout.card_overlay_network_unavailable_error
        (th is TimeoutException) || (th is InterruptedIOException) -> R.layout.card_overlay_server_not_available
        (th is ObsoleteAppVersionException) -> R.layout.card_overlay_app_update_required
        (th is NotLoggedInException) -> R.layout.card_overlay_login_required
        isApiError -> R.layout.card_overlay_api_error
        (th is AppointmentNotAvailableException) -> R.layout.card_overlay_appointment_unavailable
        (th is ContactSupportException) -> R.layout.card_overlay_contact_support
        (th is ApplicationErrorException) -> R.layout.card_overlay_application_error
        else -> R.layout.card_overlay_unrecoverable_error
    }
    var overlay: View? = null;

    // A mutable map is used so that putAll(extraHandlers) can replace defaults with the same id;
    // the extra handlers are applied last and therefore win. Every default handler disables back
    // handling after it acts.
    overlay = setOverlayContentsView(layout, mutableMapOf(
        R.id.exitButton to { _: View ->
            hostActivity?.finishAffinity()
            setBackEnabled(false)
        },
        R.id.backButton to { _: View ->
            setBackEnabled(false)
            navigateBack()
        },
        R.id.cancelButton to (cancelHandler ?: {
            navigateHome()
            setBackEnabled(false)
        }),
        R.id.updateAppButton to { _: View ->
            hostActivity?.startActivityFromLink(R.string.external_link_play_store)
            setBackEnabled(false)
        },
        R.id.forceLogoutButton to { _: View ->
            navigate(NavVector.ForceLogout)
            setBackEnabled(false)
        },
        R.id.closeButton to { _: View -> setBackEnabled(false) },
        // Note: callers of this overlay can override these handlers!
    ).apply { putAll(extraHandlers ?: emptyMap()) })?.apply {
        findViewById<TextView>(R.id.errorDetailsView)?.apply {
            when {
                // Null details hide the view completely rather than leaving an empty line.
                errorDetails == null -> visibility = View.GONE
                else -> {
                    visibility = View.VISIBLE
                    text = errorDetails
                }
            }
        }
        findViewById<TextView>(R.id.emailLink)?.apply {
            // Turns email addresses in the layout's text into tappable mail links.
            Linkify.addLinks(this, Linkify.EMAIL_ADDRESSES)
        }
        findViewById<Button>(R.id.actionButton)?.apply {
            // The action button is always hidden, whatever the layout sets.
            visibility = View.GONE
        }
    }
    // Visibility and loading are updated even when setOverlayContentsView returns null; the caller
    // then gets null, the same as for a cancellation.
    setOverlayVisible(true)
    setLoading(false)
    return overlay
}

fun OverlayProvider.showFailureCancelMessageOverlay(
    titleText: String?, messageText: String?,
    cancelHandler: ((View) -> Unit)?
) {
    // Both the cancel and back buttons use cancelHandler, falling back to navigateHome.
    setOverlayContentsView(R.layout.card_overlay_generic_failure, mapOf(
        R.id.cancelButton to (cancelHandler ?: ::navigateHome),
        R.id.backButton to (cancelHandler ?: ::navigateHome)
    ))?.apply {


        // The title and the message are each shown only when non-null and hidden otherwise.
        findViewById<TextView>(R.id.titleText)?.apply{
            if (titleText != null) {
                text = titleText
                setVisibleOrGone(true)
            }
            else
                setVisibleOrGone(false)
        }
        findViewById<TextView>(R.id.messageText)?.apply{
            if (messageText != null) {
                text = messageText
                setVisibleOrGone(true)
            }
            else
                setVisibleOrGone(false)
        }
        // Unlike the other functions, visibility is set inside apply, so nothing is made visible
        // if setOverlayContentsView returns null.
        setOverlayVisible(true)
    }
}

fun OverlayProvider.showOverlayLayout(
    layoutId: Int,
    vararg handlers: Pair<Int, () -> Unit>
): View? {
    // No-argument handlers are adapted to view click handlers that ignore the view; if an id
    // repeats, toMap keeps the last pair.
    return setOverlayContentsView(layoutId, handlers.map {
        it.first to { _: View ->
            it.second.invoke()
        }
    }.toMap()).also {
        // Visibility is set even when the returned view is null.
        setOverlayVisible(true)
    }
}
