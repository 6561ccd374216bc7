/*
 * Bottom sheet dialog base that acts as its own main-thread coroutine scope, finds a UI injector
 * from its host activity on first request, and runs suspend work with loading callbacks and error
 * routing. Failures go to the first overlay provider among the target fragment, parent fragment
 * and activity, otherwise to a blocking alert. getActivityComponent must run before analytics
 * calls, since the tracker is read from the cached field only.
 */
package com.brasazo.core.ui.support.fragments

import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.di.Injector
import com.brasazo.core.di.UiInjector
import com.brasazo.core.ui.support.decor.OverlayProvider
import com.brasazo.core.ui.support.decor.logApiException
import com.brasazo.joint.utility.coroutines.JobCreatorDelegate
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Our base bottome sheet dialog fragment
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), CoroutineScope {

    private var activityComponent: UiInjector? = null

    /**
     * A supervisor job keeps one failing child coroutine from cancelling its siblings.
     */
    private val parentJob: Job by JobCreatorDelegate { SupervisorJob() }

    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched in this scope once the fragment is destroyed.
        parentJob.cancel()
    }

    /**
     * Provides access to the activity's component
     */
    fun getActivityComponent(): UiInjector? {
        if (activityComponent == null) {
            // Without an attached activity nothing is cached, so a later call can retry.
            val localActivity = activity ?: return null
            activityComponent = Injector.uiInjector(localActivity)
        }
        return activityComponent
    }

    protected fun getAnalyticsTracker(): AnalyticsEventSource? {
        return activityComponent?.analyticsReporter
    }

    protected fun launchWithDefaultErrorOverlay(
        scope: CoroutineScope = this,
        doLoadingUx: (Boolean) -> Unit = {},
        action: suspend () -> Unit
    ): Job {
        return scope.launch {
            doLoadingUx.invoke(true)
            try {
                action()
            } catch (e: CancellationException) {
                // Rethrown so a cancelled job stays cancelled instead of being reported as an
                // error.
                throw e
            } catch (e: Throwable) {
                //We will try to send the exception to the target fragment.
                //If there is none, we try the parent fragment, in case this fragment is nested.
                //If parent fragment is null try parent activity.
                //In case this fragment does not have any of these, we show the server-not-responding dialog.
                ((targetFragment as? OverlayProvider) ?: (parentFragment as? OverlayProvider)
                ?: (activity as? OverlayProvider))?.run {
                    logApiException(e)
                    // Allows state loss because the failure may arrive after the fragment's state
                    // was saved.
                    this@BaseBottomSheetDialogFragment.dismissAllowingStateLoss()
                } ?: showServerNotRespondingDialog(e)
            } finally {
                // Runs on success, failure and cancellation, so the loading state is always
                // cleared.
                doLoadingUx.invoke(false)
            }
        }
    }

    protected fun showServerNotRespondingDialog(t: Throwable) {
        // A detached fragment has no context, and requireContext would throw.
        if (context == null) return

        AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.message_server_not_responding)
            setMessage(R.string.message_internet_help)
            setPositiveButton(R.string.button_label_try_later) { _, _ ->
                activity?.finishAndRemoveTask()
                dismiss()
            }
            // The user can leave only through the button, which closes the whole task.
            setCancelable(false)
        }.show()
    }

    fun trackEvent(attributes: EventAttributes) {
        // Does nothing while no tracker is cached; otherwise merges these attributes into each
        // event.
        getAnalyticsTracker()
            ?.addListener { base ->
                base.merge(attributes)
            }
    }
}
