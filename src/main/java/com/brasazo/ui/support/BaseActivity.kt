/*
 * Base activity that applies theme overlays before `super.onCreate`, exposes the app component
 * through `getSystemService`, and acts as a coroutine scope whose parent job is cancelled in
 * `onDestroy`. In `onCreate`, a coroutine collects theme changes. After a 70 ms pause it either
 * recreates the activity right away or sets `pendingRecreate` so that `onStart` recreates it
 * later. When no recreate is pending, `onStart` sends an analytics event carrying a label and the
 * current font scale, but only if a subclass supplies an event type.
 */
package com.brasazo.ui.support

import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import compat.ThemeCompat
import delegates.JobDelegate
import di.AppComponentProvider
import di.FragmentInjector
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me0.a_2
import mi0.b1_2
import mi0.v2_2
import pi0.i_2
import settings.ThemeSettings
import theme.ThemeAccessibilityOverlay
import theme.ThemeStyleOverlay
import timber.log.Timber
import tracking.AnalyticsTracker

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    private val disposables = a_2()

    val appComponent: FragmentInjector by lazy { AppComponentProvider[this] }

    private val parentJob: Job by JobDelegate { v2_2.b() }

    /**
     * Every coroutine launched from this scope is a child of `parentJob`, so cancelling it in
     * `onDestroy` stops them all.
     */
    override val coroutineContext: CoroutineContext
        get() = parentJob + b1_2.c()

    /**
     * Set when a theme change arrives while the activity is not started or resumed; read by
     * `onStart`.
     */
    private var pendingRecreate = false

    protected fun applyThemeOverlays(themeStyleOverlay: ThemeStyleOverlay,
                                     themeAccessibilityOverlay: ThemeAccessibilityOverlay,
                                     themeListener: ThemeSettings? = null) {
        // Both styles are applied with force set to true, and the accessibility overlay goes
        // second, so where both define an attribute its value wins.
        theme.applyStyle(themeStyleOverlay.styleRes, true)
        theme.applyStyle(themeAccessibilityOverlay.styleRes, true)
        themeListener?.saveThemeStyleOverlay(themeStyleOverlay)
        themeListener?.saveThemeAccessibilityOverlay(themeAccessibilityOverlay)
    }

    protected fun getThemeController(): AnalyticsTracker {
        return appComponent.analyticsTracker
    }

    protected fun getDisposables(): a_2 {
        return disposables
    }

    /**
     * Subclasses return an event type to opt into attribute reporting; the default null makes
     * `buildAccessibilityAttributes` return null, and `onStart` then sends nothing.
     */
    open fun getAttributesProvider(): AnalyticsEventType? = null

    open fun buildAccessibilityAttributes(): AnalyticsEvent? {
        return getAttributesProvider()?.let {
            AnalyticsEvent().apply {
                putLabel(it.label)
                // The font scale is sent as text, so a scale of 1.3f becomes "1.3".
                putFontScale(resources.configuration.fontScale.toString())
            }
        }
    }

    override fun getSystemService(name: String): Any? {
        return when {
            // Code holding this activity as a Context can reach the app component by asking for
            // its service name.
            AppComponentProvider.isComponentService(name) -> appComponent
            else -> super.getSystemService(name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("start intent $intent")
        val settings = appComponent.themeSettings
        val nightModeFlags: Int =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        Timber.i("system night mode: ${nightModeFlags}")
        // The overlays go on the theme before `super.onCreate`, so anything the activity builds
        // after this call sees the overlaid values.
        applyThemeOverlays(settings.themeStyleOverlay, settings.themeAccessibilityOverlay)
        launch {
            i_2.v(settings.themeChanges).collect {
                // Each emitted change waits 70 ms before the recreate check runs.
                delay(70)
                // Once the activity recreates, this collecting coroutine is no longer needed
                recreateWhenResumed {
                    this@launch.cancel()
                }
            }
        }
        if (!usesDynamicTheme()) {
            ThemeCompat.applyTo(this)
        }
        super.onCreate(savedInstanceState)
    }

    open fun usesDynamicTheme(): Boolean {
        return appComponent.themeSettings.dynamicThemeEnabled
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposables are cleared and the coroutine job cancelled only after the framework's
        // `onDestroy` has run.
        disposables.d()
        parentJob.cancel()
        Timber.r("--- onDestroy this-$this")
    }

    override fun onStart() {
        super.onStart()
        if (pendingRecreate) {
            recreate()
        } else {
            buildAccessibilityAttributes()?.let {
                applyAttributes(it)
            }
        }
    }

    protected fun recreateWhenResumed(onRecreate: (() -> Unit)?) {
        // The activity recreates now only in STARTED or RESUMED; from CREATED or earlier the
        // recreate is deferred to the next `onStart`.
        if (setOf(Lifecycle.State.RESUMED, Lifecycle.State.STARTED).contains(lifecycle.currentState)) {
            Timber.r("Calling recreate form theme change, this=$this")
            pendingRecreate = false
            recreate()
            // The callback runs only on an immediate recreate; the deferred path leaves the
            // collecting coroutine running.
            onRecreate?.invoke()
        } else {
            pendingRecreate = true
        }
    }

    fun applyAttributes(attributes: AnalyticsEvent) {
        getThemeController().update { base -> base.addAttributes(attributes) }
    }
}
