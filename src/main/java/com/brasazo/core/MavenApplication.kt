/*
 * Builds a lazily created dependency component, injects this application's fields from it in
 * onCreate, and then installs process-wide hooks: a parenting token factory, a feature refresh, an
 * RxJava error handler, notification channels and activity lifecycle callbacks. Preferences whose
 * name starts with "maven" are wrapped in encrypted storage and cached per name. The component is
 * also returned through getSystemService, so any code holding a Context can reach it. The injected
 * fields are usable only after component.inject(this) runs, so anything that reads them must run
 * after that call.
 */
package com.brasazo.core

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.multidex.MultiDexApplication
import com.appboy.AppboyLifecycleCallbackListener
import com.brasazo.android.module.parenting.api.ParentingDependencies
import com.brasazo.core.android.data.repos.features.FeatureRepository
import com.brasazo.core.android.data.repos.features.LocalFeature
import com.brasazo.core.android.utility.coroutines.StateFlower
import com.brasazo.core.analytics.diagnostics.MavenLogger
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.di.AppComponent
import com.brasazo.core.di.AppComponentImpl
import com.brasazo.core.di.Injector
import com.brasazo.core.notifications.NotificationChannels
import com.brasazo.core.reporting.ReportingCallback
import com.brasazo.core.ui.support.decor.OverlayProvider
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.joint.model.feature.FeatureFlag
import com.brasazo.parenting.ParentingTokenProvider
import com.brasazo.utility.AppBuildInfo
import com.brasazo.utility.Verifiable
import com.brasazo.utility.delegates.unsafeLazy
import com.brasazo.utility.preferences.EncryptedSharedPreferences
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import unnamed.AppConfiguration
import unnamed.AppInitializer
import io.reactivex.functions.Consumer
import unnamed.UserAgent
import io.reactivex.plugins.RxJavaPlugins
import unnamed.TokenProvider
import unnamed.logError
import unnamed.logWarning
import unnamed.logDebug

@SuppressLint("Registered")
open class MavenApplication : MultiDexApplication(), AppConfiguration {

    @Inject
    lateinit var versionProvider: Verifiable

    @Inject
    lateinit var userRepo: UserRepo

    @Inject
    lateinit var crashReporter: StateFlower<ReportingCallback?>

    @Inject
    lateinit var featureRepo: FeatureRepository

    @Inject
    lateinit var userAgent: UserAgent

    @Inject
    lateinit var okHttpClientBuilder: OkHttpClient.Builder

    /**
     * Holds one encrypted wrapper per preference name. Access is guarded by synchronizing on the
     * map itself in getSharedPreferences.
     */
    private val preferencesMap = mutableMapOf<String, SharedPreferences>()

    /**
     * Set to true the first time an OverlayProvider activity starts. While it stays true, later
     * activities do not launch the crash reporter collection again.
     */
    var vendorsRetrieved = false

    /**
     * Tracks whether the most recent pause or resume callback was a resume.
     */
    private var activityResumed = false

    /**
     * Built on first access, whether that comes from onCreate or from getSystemService.
     */
    val component: AppComponent by unsafeLazy {
        AppComponentImpl.builder()
            .application(this)
            .preferencesModule(
                AppBuildInfo()
            )
            .build()
    }

    private fun refreshFeatures() {
        "Checking if update work should run".logDebug()
        // Features are refreshed only when check() returns true. Otherwise this method does
        // nothing.
        if (versionProvider.check()) {
            "Updates should run, updating features...".logDebug()
            // force remote feature update
            featureRepo.refresh()
            // force pulling out local features as well
            val localFeatures = LocalFeature.values().map {
                // Each LocalFeature constant becomes one FeatureFlag built from its four values.
                // For example, three constants produce three defaults.
                FeatureFlag(
                    it.feature(),
                    it.enabled(),
                    it.throttle(),
                    it.allowLocalOverride()
                )
            }
            featureRepo.setDefaults(localFeatures)
        }
    }

    override fun provideTokenProvider(): TokenProvider {
        return object : TokenProvider {
            /**
             * Reads userRepo only when getJwt is called. Calling it before onCreate has injected
             * userRepo would throw.
             */
            override suspend fun getJwt(): String? = userRepo.getJwt()
        }
    }

    override fun provideOkHttpClientBuilder(): OkHttpClient.Builder {
        return okHttpClientBuilder
    }

    override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences {
        "Getting shared preferences: $name".logDebug()
        // A null name throws IllegalArgumentException before any lookup happens.
        requireNotNull(name) {
            "Name must not be null"
        }
        // preferences with the "maven" prefix are kept private and wrapped in encrypted storage
        return when {
            // In this branch the caller's mode is ignored and the raw file is always opened with
            // MODE_PRIVATE. All other names go to the platform unchanged, with the caller's mode.
            name.startsWith("maven") -> {
                synchronized(preferencesMap) {
                    var sharedPreferences = preferencesMap[name]
                    // The first request for a name creates and stores the wrapper. Later requests
                    // return that same instance, so all callers share one wrapper.
                    if (sharedPreferences == null) {
                        val baseSharedPrefs = super.getSharedPreferences(name, Context.MODE_PRIVATE)
                        sharedPreferences = EncryptedSharedPreferences(
                            context = this,
                            name = name,
                            rawPrefs = baseSharedPrefs
                        )
                        preferencesMap[name] = sharedPreferences
                    }
                    sharedPreferences
                }
            }
            else -> super.getSharedPreferences(name, mode)
        }
    }

    // the DI component is handed out through getSystemService
    override fun getSystemService(name: String): Any? {
        return when {
            // Returning the component here also forces its lazy creation.
            Injector.isInjectorService(name) -> component
            else -> super.getSystemService(name)
        }
    }

    @SuppressLint("LogNotTimber")
    override fun onCreate() {
        super.onCreate()
        "onCreate".logDebug()
        MavenLogger.log("package installer: ${packageManager.getInstallerPackageName(packageName)}", true)
        // Must come before the next lines, which read userRepo, versionProvider and featureRepo.
        // Moving refreshFeatures above this call would throw UninitializedPropertyAccessException.
        component.inject(this)
        // Each call of the factory creates a new ParentingTokenProvider over the userRepo injected
        // just above.
        ParentingDependencies.tokenProviderFactory = { ParentingTokenProvider(userRepo) }
        refreshFeatures()
        // RxJava errors that have no downstream handler are logged by UncaughtErrorLogger. Without
        // this, RxJava's default path would rethrow them to the thread's uncaught exception
        // handler.
        RxJavaPlugins.setErrorHandler(UncaughtErrorLogger)
        AppInitializer.initialize(this)
        NotificationChannels.createNotificationChannels(this)
        // The same observer instance is unregistered in onTerminate.
        registerActivityLifecycleCallbacks(activityLifecycleObserver)
        registerActivityLifecycleCallbacks(AppboyLifecycleCallbackListener(true, true))
    }

    private object UncaughtErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.logError("Uncaught RxJava error")
        }
    }

    private val activityLifecycleObserver = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
            "Activity paused: $activity".logDebug()
            activityResumed = false
        }

        override fun onActivityStarted(activity: Activity) {
            // Only an OverlayProvider can call launchWithDefaultErrorOverlay. The flag is set
            // before launching, so a second start does not launch another collection.
            if (activity is OverlayProvider && !vendorsRetrieved) {
                vendorsRetrieved = true
                // The collection never ends, so it must not hold the activity's loading state (its own loads would wait forever).
                activity.launchWithDefaultErrorOverlay(CoroutineScope(Dispatchers.IO), showLoadingUx = false) {
                    // Each emitted callback is flushed, and a null emission is skipped by the safe
                    // call.
                    crashReporter.getOrCollect().collect {
                        it?.flush()
                    }
                }
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            "Activity Save Instance State, activity=$activity".logDebug()
        }

        override fun onActivityResumed(activity: Activity) {
            "Activity resumed: $activity".logDebug()
            activityResumed = true
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        "------ OnLowMemory ----".logWarning()
    }

    override fun onTerminate() {
        super.onTerminate()
        // Uses the same activityLifecycleObserver instance that onCreate registered.
        unregisterActivityLifecycleCallbacks(activityLifecycleObserver)
        "----- app Terminated ----".logWarning()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        "----- trim memory, level=$level ----".logWarning()
    }
}
