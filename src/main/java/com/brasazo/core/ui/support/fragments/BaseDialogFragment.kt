/*
 * Base dialog fragment that is its own coroutine scope on the main dispatcher, keyed to a
 * supervisor job that is cancelled when the fragment is destroyed. It lazily caches the host
 * activity's UI injector and reads analytics from it. Launched actions show loading feedback and
 * send failures either to an overlay provider or to a blocking error dialog.
 */
package com.brasazo.core.ui.support.fragments

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.di.Injector
import com.brasazo.core.di.UiInjector
import com.brasazo.core.ui.support.decor.OverlayProvider
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.joint.utility.coroutines.JobCreatorDelegate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

open class BaseDialogFragment : DialogFragment(), CoroutineScope {

    /********************
     * Kotlin Coroutines
     ********************/

    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    /**
     * A supervisor job keeps one failed child coroutine from cancelling its siblings or the scope.
     */
    private val parentJob by JobCreatorDelegate { SupervisorJob() }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched on this scope so none runs after the fragment is
        // destroyed.
        parentJob.cancel()
    }

    /**********************
     * Activity Component
     **********************/

    private var activityComponentField: UiInjector? = null

    val activityComponent: UiInjector?
        get() {
            // While detached, activity is null, so the getter returns null and tries again on the
            // next read.
            if (activityComponentField == null) {
                activity?.let { activityComponentField = Injector.uiInjector(it) }
            }
            return activityComponentField
        }

    /***********
     * Analytics
     ***********/

    protected val analytics: AnalyticsEventSource?
        get() = activityComponent?.analyticsReporter

    // Runs the action with loading feedback; failures are shown on the nearest overlay provider,
    // or in a server error dialog when there is none.
    protected fun launchWithDefaultErrorOverlay(
        scope: CoroutineScope = this,
        doLoadingUx: (Boolean) -> Unit = {},
        action: suspend () -> Unit
    ): Job = scope.launch {
        doLoadingUx(true)
        try {
            action()
        } catch (t: Throwable) {
            // Cancellation is rethrown so that cancelling the scope, as onDestroy does, is never
            // shown as an error.
            if (t is CancellationException) throw t
            // The first of target fragment, parent fragment or activity that implements
            // OverlayProvider is used.
            val provider = (targetFragment as? OverlayProvider)
                ?: (parentFragment as? OverlayProvider)
                ?: (activity as? OverlayProvider)
            if (provider != null) {
                provider.showDefaultApiErrorOverlay(t)
                dismissAllowingStateLoss()
            } else {
                showServerErrorDialog(t)
            }
        } finally {
            // Runs on success, failure and cancellation, so the loading state is always cleared.
            doLoadingUx(false)
        }
    }

    protected fun showServerErrorDialog(t: Throwable) {
        // Skipping when detached avoids the exception requireContext would throw.
        if (context != null) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.message_server_not_responding)
                .setMessage(R.string.message_internet_help)
                .setPositiveButton(R.string.button_label_try_later) { _, _ ->
                    activity?.finishAndRemoveTask()
                    // The button finishes and removes the whole task, not just this dialog.
                    dismiss()
                }
                .setCancelable(false)
                .show()
        }
    }

    fun trackEvent(attributes: EventAttributes) {
        // With no analytics source, the attributes are dropped.
        analytics?.addListener {
            it.merge(attributes)
        }
    }
}
