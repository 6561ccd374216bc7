/*
 * Base activity that lazily builds its injected component and serves it through getSystemService,
 * applies the stored theme overlays before super.onCreate, and installs a chained process-wide
 * crash handler. Each element of the storage's token stream leads to a recreate attempt, which
 * runs at once when the activity is started and is otherwise deferred through themeDirty until the
 * next onStart. Lifecycle callbacks record user activity and analytics events, and onDestroy
 * cancels the coroutine job and the Rx disposables.
 */
package com.brasazo.core.ui.support

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.diagnostics.DiagnosticsReporter
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.data.repos.credentials.UserActivityType
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.di.Injector
import com.brasazo.core.ui.support.decor.ThemeAccessibilityOverlay
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.joint.utility.coroutines.JobCreatorDelegate
import com.brasazo.utility.extensions.disableAutoFill
import io.reactivex.disposables.CompositeDisposable
import java.lang.Thread.UncaughtExceptionHandler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Logger

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling its siblings, and
     * onDestroy cancels it so every coroutine launched from this scope stops with the activity.
     */
    private val parentJob: Job by JobCreatorDelegate { SupervisorJob() }
    override val coroutineContext: CoroutineContext get() = parentJob.plus(Dispatchers.Main)

    val activityComponent by lazy { Injector.obtainActivityComponent(this) }
    protected val disposables = CompositeDisposable()

    private var themeDirty = false

    /**
     * Names accepted by Injector.isComponentService resolve to activityComponent, so code holding
     * only a Context can reach it, and all other names go to the platform lookup.
     */
    override fun getSystemService(name: String): Any? = if (Injector.isComponentService(name)) activityComponent else super.getSystemService(name)

    open fun isNightMode() = activityComponent.appStorage.isVideoCheckEnabled

    /**
     * With force set to true, a later overlay overrides conflicting attributes, so the
     * accessibility overlay wins over the style overlay. The values are persisted only when
     * storage is passed, and onCreate passes none, so there it only reapplies them.
     */
    protected fun applyTheme(themeStyleOverlay: ThemeStyleOverlay, themeAccessibilityOverlay: ThemeAccessibilityOverlay,
                              preferenceStorage: AppStorage? = null) {
        theme.applyStyle(themeStyleOverlay.styleRes, true)
        theme.applyStyle(themeAccessibilityOverlay.styleRes, true)
        //persist
        preferenceStorage?.styleOverlay = themeStyleOverlay
        preferenceStorage?.accessibilityOverlay = themeAccessibilityOverlay
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This installs the process-wide default handler once, keeping the previous one to chain to.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The identity check keeps a second activity from storing the handler as its own previous
        // handler, which would make it call itself without end.
        if (previousHandler !== CrashLogHandler) {
            CrashLogHandler.previous = previousHandler
            Thread.setDefaultUncaughtExceptionHandler(CrashLogHandler)
        }

        Logger.log("start intent ${intent}")

        val appStorage = activityComponent.appStorage
        val systemModeNight = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        Logger.log("system night mode: $systemModeNight")

        // This runs before super.onCreate, so views inflated afterwards already see the overlays.
        applyTheme(appStorage.styleOverlay, appStorage.accessibilityOverlay)

        // The coroutine runs on the main dispatcher and waits 70 ms after each element. An
        // immediate recreate cancels the coroutine, while a deferred one leaves it collecting.
        launch {
            appStorage.tokenStream.consumeEach {
                delay(70)
                recreateOnThemeChange {
                    //if we recreate from theme change, we also cancel this job
                    cancel()
                }
            }
        }

        if (!isNightMode()) {
            disableAutoFill()
        }

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        parentJob.cancel()
        Logger.trace("--- onDestroy this-$this")
    }
    override fun onResume() {
        super.onResume()
        trackUserActivity(UserActivityType.RESUME)
    }
    override fun onStart() {
        super.onStart()
        // themeDirty is set when a recreate was requested while the activity was not started, so
        // here it recreates instead of tracking the event.
        if (themeDirty) {
            recreate()
        }
        else {
            // buildAttributes returns null when getEventName does, and then nothing is tracked.
            buildAttributes()?.let { attrs ->
                trackEvent(attrs)
            }
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        trackUserActivity(UserActivityType.INTERACTION)
    }

    private fun trackUserActivity(type: UserActivityType) {
        activityComponent.credentialsRepository.recordActivity(type)
    }

    fun trackEvent(attributes: EventAttributes) {
        analyticsTracker().addListener { base ->
            base.merge(attributes)
        }
    }

    protected fun analyticsTracker(): AnalyticsEventSource = activityComponent.analyticsReporter

    open fun buildAttributes(): EventAttributes? {
        return getEventName()?.let { event ->
            EventAttributes().apply {
                setEventName(event.value)
                // A font scale of 1.15 is stored as "1.15".
                setAppFontSettings(resources.configuration.fontScale.toString())
            }
        }
    }

    open fun getEventName(): EventName? = null

    protected fun recreateOnThemeChange(onRecreatedNow: (() -> Unit)?) {
        val state = lifecycle.currentState
        // Only STARTED and RESUMED recreate now. After onStop the state is CREATED, so only the
        // flag is set.
        if (state in setOf(Lifecycle.State.RESUMED, Lifecycle.State.STARTED)) {
            Logger.trace("Calling recreate form theme change, this=$this")
            themeDirty = false
            recreate()
            onRecreatedNow?.invoke()
        }
        else {
            themeDirty = true
        }
    }

    /**
     * A single object is shared by all activities. previous is volatile so that the value written
     * in onCreate is seen by whichever thread crashes.
     */
    private object CrashLogHandler : UncaughtExceptionHandler {
        @Volatile
        var previous: UncaughtExceptionHandler? = null

        override fun uncaughtException(t: Thread, e: Throwable) {
            DiagnosticsReporter.apply {
                clearHttpMetadata()
                recordException(e, "Uncaught exception on thread: ${t.name}")
            }
            // Chaining passes the exception on to the earlier handler, and when previous is null
            // nothing runs after the report.
            previous?.uncaughtException(t, e)
        }
    }
}
