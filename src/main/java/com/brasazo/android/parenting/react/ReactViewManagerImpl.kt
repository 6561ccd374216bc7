/*
 * Owns one React Native instance manager and one root view, which fragments borrow in turn:
 * getReactView hands the view to a fragment, rebases its context and records that fragment's
 * navigator, and releaseReactView gives it up. Messages from JavaScript reach navigationListener
 * through ReactNavigationPackage, are decoded into NavAction values and are passed to the current
 * navigator. Messages to JavaScript go out through the device event emitter. The last props sent
 * are cached so that later updates emit theme and auth events only when those fields change.
 */
package com.brasazo.android.parenting.react

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.brasazo.android.parenting.react.model.ParentingRnProps
import com.brasazo.android.parenting.react.navigation.NavigationActionHandler
import com.brasazo.android.parenting.react.navigation.ReactNavigationPackage
import com.brasazo.joint.api.types.parseApiDateTime
import com.brasazo.joint.api.types.toDateTime
import com.brasazo.joint.model.ids.ProductId
import com.soywiz.klock.DateTimeRange
import unnamed.BookingSlot
import unnamed.Logger

class ReactViewManagerImpl(
    private val application: Application,
    private val reactComponentName: String
) : ParentingReactBridge {

    companion object

    private val navigationListener = object : NavigationActionHandler {
        override fun handle(map: Map<String, Any?>) {
            // The type key selects the action; an unknown type, or a field read with a safe cast
            // that is absent, yields null. Fields read with a hard cast (event name,
            // availabilityIndex, product_id, scheduled_start, scheduled_end) throw instead when
            // they are absent or of another type. For trackEvent, params is the map's toString, so
            // a missing params map becomes the text null, never a null value.
            val navAction: NavAction? = when (map["type"]) {
                "url" -> (map["url"] as? String)?.let { NavAction.NavToDeepLink(it) }
                "tabBar" -> (map["show"] as? Boolean)?.let { NavAction.ShowTabBar(it) }
                "openReactNativeDebugMenu" -> NavAction.OpenDebugMenu
                "trackEvent" -> {
                    (map["event"] as? Map<String, Any?>)?.let { event ->
                        NavAction.TrackEvent(
                            eventName = event["name"] as String,
                            params = (event["params"] as? Map<*, *>).toString()
                        )
                    }
                }
                "getUpdatedAuth" -> {
                    NavAction.GetUpdatedAuth
                }
                "onReady" -> NavAction.OnReady
                "backAction" -> NavAction.BackAction
                "onNavComplete" -> NavAction.OnNavComplete
                "bookAppointment" -> {
                    (map["provider"] as? Map<String, Any?>)?.let { provider ->
                        Logger.info("bookAppointment provider map: $provider")
                        // JavaScript numbers arrive as Double, so each one is cast and then
                        // truncated, for example 2.0 becomes index 2. An index outside the
                        // availabilities list throws IndexOutOfBoundsException when the entry is
                        // read.
                        val availabilityIndex = (map["availabilityIndex"] as Double).toInt()
                        (provider["id"] as? Double)?.let { providerId ->
                            (provider["availabilities"] as? List<Map<String, Any?>>)?.let { availabilities ->
                                val selectedAvailability = availabilities[availabilityIndex]
                                Logger.info("selectedAvailability: $selectedAvailability")
                                // Ids go from Double to Int to Long, so 4711.0 becomes 4711L.
                                // Double.toInt truncates fractions and saturates at the Int range,
                                // so larger ids cannot be represented. The start and end strings
                                // are parsed with parseApiDateTime into the slot's range.
                                NavAction.BookAppointment(
                                    practitionerId = providerId.toInt().toLong(),
                                    bookingSlot = BookingSlot(
                                        ProductId(
                                            (selectedAvailability["product_id"] as Double).toInt().toLong()
                                        ),
                                        DateTimeRange(
                                            (selectedAvailability["scheduled_start"] as String).parseApiDateTime().toDateTime(),
                                            (selectedAvailability["scheduled_end"] as String).parseApiDateTime().toDateTime(),
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
                else -> null
            }

            if (navAction != null) {
                Logger.info("---> react nav action=$navAction")
            }

            // Invoking the navigator returns Unit, so handled is null whenever the map did not
            // decode or no navigator is set, such as between releaseReactView and the next
            // getReactView. Both cases reach the error log below.
            val handled = navAction?.let { navigator?.invoke(it) }
            if (handled == null) {
                Logger.error("Error decoding React nav action: $map")
            }
        }
    }

    /**
     * Set when the first getReactView starts the React application. Once it is non-null, later
     * calls only update props.
     */
    private var reactRootView: ReactRootView? = null
    /**
     * Props last handed to JavaScript: updateProps uses them as the baseline for change detection,
     * and resendProps and refreshProps send them again.
     */
    private var props: ParentingRnProps? = null
    /**
     * Fragment currently allowed to drive the view, or null when the view is free; getReactView
     * refuses a different fragment while this is set.
     */
    private var owningFragment: Fragment? = null
    /**
     * Receives decoded actions; it is replaced on every getReactView and cleared on release.
     */
    private var navigator: ((NavAction) -> Unit)? = null

    /**
     * The app's own bridge package. The community packages and CodePush of the JS bundle have no
     * engine to run in here and are not listed.
     */
    private val packages: List<ReactPackage> = listOf(
        ReactNavigationPackage(navigationListener)
    )

    /**
     * Lazy, so it first runs after construction, when contextWrapper, declared further down, is
     * already initialized; an eager initializer here would see it as null.
     */
    private val reactRootViewHolder = lazy {
        MeasuringReactView(contextWrapper)
    }

    private fun getReactRootView(): MeasuringReactView = reactRootViewHolder.value

    /**
     * Built on first use from the JS bundle in assets, with developer support off and starting in
     * BEFORE_RESUME, so the host lifecycle advances through the onHostResume and onHostPause calls
     * below.
     */
    private val reactInstanceManagerHolder = lazy {
        ReactInstanceManager.builder().apply {
            setApplication(application)
            setBundleAssetName("index.android.bundle")
            setJSMainModulePath("index")
            addPackages(packages)
            setUseDeveloperSupport(false)
            setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
        }.build()
    }

    private fun reactInstanceManager(): ReactInstanceManager = reactInstanceManagerHolder.value

    /**
     * Calling this builds the manager if it does not exist yet.
     */
    fun getReactInstanceManager(): ReactInstanceManager = reactInstanceManager()

    /**
     * The root view is built on this wrapper, so pointing its base at each new owner's context
     * lets one view move between fragments without being recreated.
     */
    private val contextWrapper = MutableContextWrapper(application)

    /**
     * Starts the named component with props as its initial properties. This is reached only while
     * reactRootView is null, so the application starts once per instance of this class.
     */
    private fun createReactRootView(bundle: Bundle): ReactRootView {
        return getReactRootView().apply {
            startReactApplication(reactInstanceManager(), reactComponentName, bundle)
        }
    }

    /**
     * Null until the React context exists, so events fired before then are dropped by the callers'
     * safe calls.
     */
    private fun getEmitter(): DeviceEventManagerModule.RCTDeviceEventEmitter? =
        reactInstanceManager().currentReactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)

    override fun onBackClicked() {
        Logger.info("onBackClicked")
        getEmitter()?.emitEvent("backAction")
    }

    override fun invalidateCategories(categories: List<String>) {
        // Categories are joined into one comma-separated string, for example listOf(a, b) is sent
        // as a,b.
        getEmitter()?.emitEvent("invalidate", "categories" to categories.joinToString(","))
    }

    override fun onLogout() {
        Logger.info("onLogout")
        getEmitter()?.emitEvent("logOut")
    }

    /**
     * Sends only the auth part of the cached props again, and nothing if no props are cached yet.
     */
    override fun resendProps() {
        this.props?.let { props -> getEmitter()?.emitAuth(props) }
    }

    override fun onPause(fragment: Fragment) {
        Logger.info("onPause, fragment=$fragment, currentFragment=$owningFragment")
        // Ignored before a view exists or when the caller is not the owner, so a fragment that
        // lost the view cannot pause the shared instance.
        if (reactRootView == null || fragment != owningFragment) {
            Logger.warn("onPause called by unrecognized fragment")
            return
        }
        fragment.activity?.let { activity ->
            reactInstanceManager().onHostPause(activity)
        }
    }

    override fun releaseReactView(fragment: Fragment) {
        Logger.info("releaseReactView, fragment=$fragment")
        if (fragment == owningFragment) {
            // The host is paused here only if the fragment is still resumed. The root view and
            // props stay cached for the next owner, while clearing navigator makes actions that
            // arrive meanwhile get logged as errors.
            if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                fragment.activity?.let { activity ->
                    reactInstanceManager().onHostPause(activity)
                }
            }
            owningFragment = null
            navigator = null
        } else {
            Logger.error("releaseReactView by unrecognized fragment: fragment=$fragment, currentFragment=$owningFragment")
        }
    }

    override fun onNavigationBarClicked(tab: NavigationBarTab) {
        Logger.info("onNavigationBarClicked - ${tab.name}")
        getEmitter()?.emitEvent("onUserTappedTab", "tab" to tab.name)
    }

    /**
     * Destroys the shared instance manager; reactRootView and props stay set, so a later
     * getReactView takes the update path on the existing view.
     */
    override fun onDestroy() {
        reactInstanceManager().destroy()
    }

    override fun calibrate() {
        getReactRootView().calibrate()
    }

    override fun refreshProps() {
        // Old and new props are the same object here, so updateProps emits the full props but no
        // theme or auth event.
        this.props?.let { updateProps(it) }
    }

    override fun getReactView(
            fragment: Fragment,
            props: ParentingRnProps,
            navigator: (NavAction) -> Unit
    ): View {
        Logger.info("getReactView, fragment=$fragment, props=$props, currentOwningFragment=${owningFragment}")
        // Throws IllegalStateException while another fragment owns the view; the current owner may
        // call again.
        check(owningFragment.let { it == null || it == fragment }) { 
            "React view is currently owned by a different fragment" 
        }
        contextWrapper.baseContext = fragment.requireContext()
        owningFragment = fragment

        val reactRootView = reactRootView
        // On the first call, props are cached and the application is started with them as a
        // bundle. On later calls, the new props are sent when the fragment's view runs the posted
        // runnable, and not at all if that view is null.
        if (reactRootView == null) {
            Logger.info("ReactRootView is null, create one instead")
            this.props = props
            this.reactRootView = createReactRootView(props.toBundle())
        } else {
            val view = fragment.view
            view?.post {
                updateProps(props)
            }
        }
        this.navigator = navigator

        // Resumes the host at once if the fragment is already resumed; otherwise the host waits
        // for onResume from the owner.
        if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            fragment.activity?.let { activity ->
                reactInstanceManager().onHostResume(activity)
            }
        }

        return this.reactRootView!!
    }

    override fun onResume(fragment: Fragment) {
        Logger.info("onResume, fragment=$fragment, currentOwningFragment=${owningFragment}")

        // The same ownership guard as in onPause.
        if (reactRootView == null || fragment != owningFragment) {
            Logger.warn("onResume called by unrecognized fragment")
        } else {
            fragment.activity?.let { activity ->
                reactInstanceManager().onHostResume(activity)
            }
        }
    }

    /**
     * Emits the full props whenever an emitter exists, then adds a uiTheme event and an auth event
     * only for fields that differ. For example, if only parentingJwt changed, JavaScript receives
     * emitProps followed by emitAuth. this.props is overwritten even when nothing could be
     * emitted, so the next comparison starts from the new value.
     */
    private fun updateProps(newProps: ParentingRnProps) {
        Logger.info("updateProps: new=$newProps;  old=${this.props}")
        val oldProps = this.props
        if (oldProps == null) {
            Logger.warn("Current react props are unexpected null")
        } else {
            val emitter = getEmitter()
            if (emitter != null) {
                emitter.emitProps(newProps)
                if (oldProps != newProps) {
                    Logger.info("Old properties are different from the current properties")
                    if (oldProps.uiTheme != newProps.uiTheme) {
                        emitter.emitEvent("uiTheme", "uiTheme" to newProps.uiTheme.value)
                    }
                    if (oldProps.apiKey != newProps.apiKey || oldProps.parentingJwt != newProps.parentingJwt) {
                            Logger.info("auth change: apiKey=${oldProps.apiKey != newProps.apiKey}, " +
                                "parentingJwt=${oldProps.parentingJwt != newProps.parentingJwt}")
                            emitter.emitAuth(newProps)
                    }
                } else {
                    Logger.info("Old properties are the same as the current properties")
                }
            } else {
                Logger.warn("Current react props are unexpected null")
            }
        }
        this.props = newProps
    }

    /**
     * Counts consecutive measure passes in which the view's current height is unchanged, then pins
     * its layout params to that width and height in pixels until calibrate restores MATCH_PARENT.
     */
    private class MeasuringReactView(context: Context) : ReactRootView(context) {

        private var lastMeasuredHeight: Int = unmeasuredHeight
        private var stableFrameCount: Int = 0
        /**
         * Built during construction, before any layout, so it starts with the size the view has
         * then. After that it is reused and mutated rather than reallocated.
         */
        private val layoutParams: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(
                /* width = */ width,
                /* height = */ height
            )

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            Logger.verbose("measuring react view... (width, height) = ($width, $height)")
            // height is the size from the previous layout, not the incoming measure spec.
            if (lastMeasuredHeight == height) {
                stableFrameCount++
            } else {
                stableFrameCount = 0
                lastMeasuredHeight = height
            }
            // Traced from unmeasured: the first pass at height 800 records 800 with a count of 0,
            // and twenty more passes at 800 bring the count to 20 and pin 800. Resetting
            // lastMeasuredHeight to -1 makes the next pass count as a change, so while the height
            // holds, pinning repeats every 21 passes.
            if (stableFrameCount >= stableFrameLimit) {
                layoutParams.width = width
                layoutParams.height = height
                setLayoutParams(layoutParams)
                lastMeasuredHeight = unmeasuredHeight
            }
            // The new params take effect through the layout that setLayoutParams requests; this
            // pass still measures with the specs it was given.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

        /**
         * Drops any pinned size so the view fills its parent again, and requests a layout so it is
         * measured at that size.
         */
        fun calibrate() {
            Logger.info("calibrating react view")
            setLayoutParams(
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            requestLayout()
        }

        private val stableFrameLimit = 20 // 20 rendering frames of stable height on measuring

        companion object {
            /**
             * No real height is -1, so the first measure always counts as a change.
             */
            private const val unmeasuredHeight = -1
        }
    }
}
