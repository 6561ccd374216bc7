/*
 * A base bottom-sheet fragment that caches a dependency injector taken from its activity, reaches
 * an analytics tracker through it, and runs coroutine work with shared error handling.
 * launchWithDefaultErrorOverlay wraps an action in loading callbacks. Failures go to the first
 * ErrorHost found among the activity, the parent fragment and the target fragment. With no host, a
 * non-cancelable dialog offers to close the task.
 */
package com.brasazo.ui.support.fragments

import bv.AnalyticsTracker
import ci.AlertDialogBuilder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cv.AnalyticsEvent
import com.brasazo.android.member.R.string as SR
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import r20.ErrorHost
import r20.showError
import timber.log.Timber
import wx.summary
import zu.AppComponentProvider
import zu.FragmentInjector

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
  private var component: FragmentInjector? = null

  fun getComponent(): FragmentInjector? {
    // Resolved on the first call that has an activity, then cached. While detached it returns null
    // and caches nothing.
    return component ?: activity?.let { activity ->
      AppComponentProvider.get(activity).also { component = it }
    }
  }

  protected fun getEventBus(): AnalyticsTracker? {
    // Reads only the cached field, so this is null until getComponent has succeeded at least once.
    val component = component
    return component?.let {
      return it.eventBus
    }
  }

  // Launches with a default error handler to show an overlay.  If there is no ErrorHost, a
  // fatal error dialog is shown instead.
  protected fun launchWithDefaultErrorOverlay(
    scope: CoroutineScope,
    doLoadingUx: (Boolean) -> Unit = {},
    action: suspend () -> Unit
  ): Job {
    val result = scope.launch {
      doLoadingUx(true)
      try {
        action()
      } catch (e: Throwable) {
        // Cancellation is rethrown so that cancelling the scope is not reported as an error. The
        // finally block still passes false to doLoadingUx.
        if (e is CancellationException) throw e
        val errorHost = activity as? ErrorHost
          ?: parentFragment as? ErrorHost
          ?: targetFragment as? ErrorHost
        var okay = false
        if (errorHost != null) {
          okay = true
          // Once state is saved, neither the error nor the fallback dialog is shown, because okay
          // is already true.
          if (!isStateSaved) {
            errorHost.showError(e)
            dismiss()
          }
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

    val myContext = context
    if (myContext != null) {
      val builder = AlertDialogBuilder(myContext)
      builder.setTitle(SR.error_title)
      builder.setMessage(SR.error_inform_app_close)
      builder.setPositiveButton(SR.close) { _, _ ->
        activity?.finishAndRemoveTask()
        dismiss()
      }
      builder.setCancelable(false)
      builder.show()
    }
  }

  /**
   * Does nothing while getEventBus returns null.
   */
  fun applyAttributes(attributes: AnalyticsEvent) {
    getEventBus()?.post({ tracker -> tracker.setAttributes(attributes) })
  }
}
