/*
 * Runs launchWithDefaultErrorOverlay on a stub OverlayProvider that records each loading flag and
 * each overlay layout it is asked for. It idles the main looper so the launched action and its
 * handling have finished before the lists are read. A successful action gives loading true then
 * false and no overlay. Each failure type maps to one overlay layout, and a cancellation shows
 * none.
 */
package com.brasazo.core.ui.support.decor

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Semaphore
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLHandshakeException

/** launchWithDefaultErrorOverlay: loading around the action, and the overlay each failure gets. */
@RunWith(RobolectricTestRunner::class)
class OverlayErrorHandlingTest {
    /** Records what the helpers ask of the screen. */
    private class Screen : OverlayProvider {
        /**
         * Holds the layout ids passed to setOverlayContentsView, in call order.
         */
        val shown = mutableListOf<Int>()
        /**
         * Holds every setLoading argument, in order.
         */
        val loading = mutableListOf<Boolean>()
        /**
         * Returns a fresh plain View so the caller gets a contents view, and ignores the button
         * handlers.
         */
        override fun setOverlayContentsView(layoutResId: Int, dialogButtonHandlers: Map<Int, ((View) -> Unit)?>?): View {
            shown += layoutResId
            return View(ApplicationProvider.getApplicationContext())
        }
        override fun setOverlayLayout(layout: Int) = Unit
        override val hostActivity: FragmentActivity? = null
        override fun setLoading(loading: Boolean) { this.loading += loading }
        override fun navigateBack(view: View?) = Unit
        override fun navigateHome(view: View?) = Unit
        override val overlayTag = "test"
        /**
         * The lock has one permit, and a 401 must leave it released.
         */
        override val loadingLock = Semaphore(1)
        override fun setBackEnabled(visible: Boolean) = Unit
        override fun setOverlayVisible(visible: Boolean) = Unit
        override fun navigate(navVector: NavVector) = Unit
        override val scope = CoroutineScope(Job())
    }

    private fun failWith(error: Throwable) = Screen().apply {
        launchWithDefaultErrorOverlay { throw error }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds an HttpException with the given status and a "{}" body.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, "{}".toResponseBody()))

    @Test
    fun failuresPickTheirOverlayAndLoadingEnds() {
        val ok = Screen().apply { launchWithDefaultErrorOverlay { }; shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf(true, false), ok.loading)
        assertEquals(emptyList<Int>(), ok.shown)

        val unauthorized = failWith(http(401))
        assertEquals(listOf(R.layout.card_overlay_login_required), unauthorized.shown)
        assertEquals(false, unauthorized.loading.last())
        // After the failure, the loading lock is back to its one permit.
        assertEquals(1, unauthorized.loadingLock.availablePermits)

        assertEquals(listOf(R.layout.card_overlay_contact_support), failWith(http(500)).shown)
        assertEquals(listOf(R.layout.card_overlay_server_not_available), failWith(ConnectException()).shown)
        // A TLS handshake failure maps to the app-update overlay.
        assertEquals(listOf(R.layout.card_overlay_app_update_required), failWith(SSLHandshakeException("x")).shown)
        // On the JVM, kotlinx's CancellationException is this same class, and a cancelled action
        // shows no overlay.
        assertEquals(emptyList<Int>(), failWith(CancellationException()).shown)
    }
}
