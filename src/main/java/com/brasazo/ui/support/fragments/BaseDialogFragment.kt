/*
 * A base dialog fragment that is its own CoroutineScope on the main dispatcher. Its job comes from
 * a JobDelegate built from a SupervisorJob and is cancelled in onDestroy, so work launched here
 * ends with the fragment. It resolves and caches an injector for analytics.
 * launchWithDefaultErrorOverlay runs an action with loading callbacks and sends failures to the
 * first ErrorHost, or else to a dialog that finishes the task.
 */
package com.brasazo.ui.support.fragments

import androidx.fragment.app.DialogFragment
import bv.AnalyticsTracker
import ci.AlertDialogBuilder
import cv.AnalyticsEvent
import com.brasazo.android.member.R.string as SR
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import r20.ErrorHost
import r20.showError
import timber.log.Timber
import wx.summary
import ux.JobDelegate
import zu.AppComponentProvider
import zu.FragmentInjector
import kotlin.coroutines.CoroutineContext

open class BaseDialogFragment : DialogFragment(), CoroutineScope {
  private var component: FragmentInjector? = null

  fun getComponent(): FragmentInjector? {
    return component ?: activity?.let { activity ->
      AppComponentProvider.get(activity).also { component = it }
    }
  }

  protected fun getEventBus(): AnalyticsTracker? {
    // Goes through getComponent, so the injector is resolved on demand. The result is null while
    // the fragment has no activity.
    return getComponent()?.eventBus
  }

  // *** Coroutines
  private val parentJob by JobDelegate<Job>{ SupervisorJob() }

  override val coroutineContext: CoroutineContext
    get() = parentJob + Dispatchers.Main

  override fun onDestroy() {
    super.onDestroy()
    // Cancels coroutines launched in this scope, including those from
    // launchWithDefaultErrorOverlay when it uses its default scope.
    parentJob?.cancel()
  }

  // Launches with a default error handler to show an overlay.  If there is no ErrorHost, a
  // fatal error dialog is shown instead.
  protected fun launchWithDefaultErrorOverlay(
      scope: CoroutineScope = this,
      doLoadingUx: (Boolean) -> Unit = {},
      action: suspend () -> Unit
  ): Job {
    val result = scope.launch {
      doLoadingUx(true)
      try {
        action()
      } catch (e: Throwable) {
        // Cancellation is rethrown so it is not shown as an error. The finally block still clears
        // the loading state.
        if (e is CancellationException) throw e
        val errorHost = activity as? ErrorHost
          ?: parentFragment as? ErrorHost
          ?: targetFragment as? ErrorHost
        var okay = false
        if (errorHost != null) {
          okay = true
          errorHost.showError(e)
          // The error is shown even after state is saved. dismissAllowingStateLoss closes the
          // dialog without the IllegalStateException that dismiss would throw at that point.
          dismissAllowingStateLoss()
        }
        if (!okay) {
          showFatalErrorDialog(e)
        }
      } finally {
        doLoadingUx(false)
      }
    }
    return result
  }

  private fun showFatalErrorDialog(e: Throwable) {
    Timber.d(e, "showFatalErrorDialog, summary=${e.summary()} context=$this")

    // Without a context, no dialog is shown and the error is only logged.
    context?.let { myContext ->
      AlertDialogBuilder(myContext)
        .setTitle(SR.error_title)
        .setMessage(SR.error_inform_app_close)
        .setPositiveButton(SR.close) { _, _ ->
          activity?.finishAndRemoveTask()
          dismiss()
        }
        .setCancelable(false)
        .show()
    }
  }

  fun applyAttributes(attributes: AnalyticsEvent) {
    getEventBus()?.post({ tracker -> tracker.setAttributes(attributes) })
  }
}
