/*
 * Shows one curriculum step's web page and, once a load has succeeded and the activity has stayed
 * resumed for a delay from resources, marks the step completed. The step comes from saved state or
 * the intent. loadStepPage loads its URL and, for steps not yet completed, starts trackPageLoad,
 * which records each successful load time. That time feeds scheduleReadAcknowledgement, whose
 * single timer lives in completionDisposable: it is cleared on pause, rescheduled on resume and
 * disposed on destroy. dispatchCompletion then swaps in the repo's updated step.
 */
package com.brasazo.resources.curriculum

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Lifecycle
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.model.CurriculumStep
import com.brasazo.core.data.repos.curriculum.CurriculumRepo
import com.brasazo.core.data.storage.ensureAuthorizedUri
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.web.BaseWebViewActivity
import com.brasazo.utility.IntentParcelableExtraDelegate
import com.brasazo.utility.ParcelableBundleDelegate
import com.brasazo.utility.async.isSuccess
import com.brasazo.utility.rx.applyIoSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.ZonedDateTime
import retrofit2.HttpException
import unnamed.Logger
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

class CurriculumViewActivity : BaseWebViewActivity() {
    @Inject
    lateinit var curriculumRepo: CurriculumRepo

    /**
     * Replaced after completion and saved in instance state, so a recreated activity keeps the
     * completed copy.
     */
    private var curriculumStep: CurriculumStep? = null
    private val completionDisposable = CompositeDisposable()
    /**
     * Null until a successful load is seen; it is restored from saved state so onResume can
     * reschedule without a fresh load.
     */
    private var pageLoadedAt: ZonedDateTime? = null

    private var Bundle.curriculumStep: CurriculumStep? by ParcelableBundleDelegate()
    /**
     * The wrapper lets a null time be stored, since the Bundle value itself is non-null whenever
     * saved.
     */
    private var Bundle.pageLoadedTime: ZonedTimeWrapper? by ParcelableBundleDelegate()

    override fun onJsObjectReceived(objectMap: Map<String, Any?>) {
        super.onJsObjectReceived(objectMap)
        handleObjectMap(objectMap)
    }

    override fun getEventName(): EventName = EventName.CURRICULUM

    override fun getDecorationSpec() = ActivityDecorationSpec(
        bottomTabFunction = BottomTabFunction.NONE,
        fullScreen = false,
        title = getString(R.string.title_curriculum),
        toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        // Saved state wins over the intent, so a step completed in this session is not replaced by
        // the intent's older, incomplete copy.
        curriculumStep = savedInstanceState?.curriculumStep ?: intent.curriculumStep
        Logger.info("Curriculum step=%s", curriculumStep)
        pageLoadedAt = savedInstanceState?.pageLoadedTime?.time

        curriculumStep?.let(::loadStepPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        completionDisposable.dispose()
    }

    override fun onPause() {
        super.onPause()
        // clear keeps the container usable for the timer scheduled in onResume; pausing before the
        // delay ends cancels that pending completion.
        completionDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        Logger.info("step completed at=%s, page load time=%s", curriculumStep?.completedAt, pageLoadedAt)

        // If both a page has been loaded and the step has not been completed, then
        // schedule the timer for after which it will be marked complete
        curriculumStep?.let { step ->
            pageLoadedAt?.let { loadTime ->
                if (step.completedAt == null) {
                    // The delay restarts in full from now, not from loadTime: with a 10 s delay,
                    // pausing at 7 s and resuming needs another 10 s.
                    scheduleReadAcknowledgement(step, loadTime)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.curriculumStep = curriculumStep
        // Always writes a wrapper, even when no page has loaded yet.
        outState.pageLoadedTime = ZonedTimeWrapper(pageLoadedAt)
    }

    private fun loadStepPage(step: CurriculumStep) {
        val url = step.content.link.url
        if (url != null) {
            // A step with no URL loads nothing and never starts tracking, so it is never marked
            // completed here.
            loadUrl(preferenceStorage.ensureAuthorizedUri(Uri.parse(url)).toString())
            if (step.completedAt == null) {
                trackPageLoad()
            }
        }
    }

    /**
     * Catch order matters: cancellation leaves the step unchanged, HttpException is rethrown to
     * the error overlay, and any other failure sets completedAt locally.
     */
    private fun dispatchCompletion(step: CurriculumStep, time: ZonedDateTime) {
        this.launchWithDefaultErrorOverlay {
            try {
                // time is the page load time passed through the timer, not the moment the delay
                // ended.
                curriculumStep = curriculumRepo.markStepCompleted(step.id, time)
            } catch (ce: CancellationException) {
                // cancelled: leave the step as it is
            } catch (e: HttpException) {
                // let HTTP errors propagate
                throw e
            } catch (e: Throwable) {
                // on any other error, mark the step completed locally
                curriculumStep = curriculumStep?.copy(completedAt = time)
            }
        }
    }

    private fun scheduleReadAcknowledgement(step: CurriculumStep, time: ZonedDateTime) {
        // Clearing first keeps at most one pending timer; a later page load restarts the delay.
        completionDisposable.clear()
        val delaySec = resources.getInteger(R.integer.curriculum_read_acknowledgement_delay_sec)
        val timerDisposable = Observable
            .just(time)
            .delay(delaySec.toLong(), TimeUnit.SECONDS)
            .applyIoSchedulers()
            .doOnDispose { Logger.info("Delay timer disposed") }
            .subscribe(
                { time ->
                    Logger.info("Timer done")
                    dispatchCompletion(step, time)
                },
                { e ->
                    Logger.warn("Error in read acknowledgement delay: %s", e.message)
                }
            )
        completionDisposable.add(timerDisposable)
    }

    private fun trackPageLoad() {
        // Uses the base class's disposables rather than completionDisposable, so pausing does not
        // stop load tracking.
        disposables.add(
            webViewContainer
                .urlSource
                .filter { it.isSuccess() }
                .map { ZonedDateTime.now() }
                .applyIoSchedulers()
                .subscribe({
                    pageLoadedAt = it
                    Logger.info("Page loaded at %s, lifecycle=%s", it, lifecycle.currentState)

                    // A load finishing while paused only records the time; onResume then schedules
                    // the timer.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        curriculumStep?.let { step ->
                            scheduleReadAcknowledgement(step, it)
                        }
                    }
                }, {
                    Logger.error(it, "Error received while waiting for web page to load: %s", it.message)
                })
        )
    }

    @Parcelize
    private data class ZonedTimeWrapper(val time: ZonedDateTime?) : Parcelable

    companion object {
        fun createNavTarget(step: CurriculumStep): NavTarget =
            CurriculumStepNavTarget(step)

        private class CurriculumStepNavTarget(
            private val step: CurriculumStep
        ) : NavTarget {
            // params is ignored; the intent carries only the step.
            override fun intent(context: Context, params: Map<String, String>?): Intent =
                Intent(context, CurriculumViewActivity::class.java)
                    .apply { curriculumStep = step }
        }

        /**
         * Shared by the nav target when building the intent and by onCreate when reading it.
         */
        internal var Intent.curriculumStep: CurriculumStep? by IntentParcelableExtraDelegate()
    }
}
