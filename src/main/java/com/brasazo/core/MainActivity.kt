/*
 * Hosts a navigation graph in a NavHostFragment and sends incoming intents to destinations inside
 * it. Other code builds intents through the companion, either with a global action id wrapped in
 * NavInfo or with a NavDeepLinkSpec plus transition options. handleNavigationIntent reads these
 * extras back on a fresh launch, from onPostCreate, and when a new intent arrives. Back presses
 * defer to the dispatcher's callbacks before popping the graph, and each start hands off to the
 * video screen while a video session is active.
 */
package com.brasazo.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.brasazo.android.member.BuildConfig
import com.brasazo.android.member.R
import com.brasazo.android.ui.navigation.BasicNavDirections
import com.brasazo.android.ui.navigation.NavDeepLinkSpec
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.FragmentHostActivity
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.IntentBundleExtraDelegate
import com.brasazo.utility.IntentParcelableExtraDelegate
import com.brasazo.utility.extensions.fragmentTransact
import com.brasazo.video.VideoSessionActivity
import com.brasazo.video.service.VideoService
import unnamed.Logger2

class MainActivity : FragmentHostActivity() {

    lateinit var preferenceStorage: AppStorage

    /**
     * Wraps one navigation action id so it can travel in an intent as a Parcelable extra and be
     * read back by handleNavigationIntent.
     */
    private data class NavInfo(
        val action: Int
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Writes only the action id, so createFromParcel must read exactly one int back; any field
         * added here needs a matching read in the same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(action)
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android's
         * Parcelable machinery looks up when it rebuilds a NavInfo.
         */
        companion object CREATOR : Parcelable.Creator<NavInfo> {
            override fun createFromParcel(parcel: Parcel): NavInfo {
                return NavInfo(parcel.readInt())
            }

            override fun newArray(size: Int): Array<NavInfo?> {
                return arrayOfNulls(size)
            }

        }
    }

    companion object : NavTarget {

        /**
         * Private extension properties, each delegated with its own extra key, so only this class
         * sets or reads these extras.
         */
        private var Intent.navInfo by IntentParcelableExtraDelegate<NavInfo>("EXTRA.nav_info")
        private var Intent.deepLinkSpec by
        IntentParcelableExtraDelegate<NavDeepLinkSpec>("EXTRA.nav_deep_link_spec")
        private var Intent.transitionOptions by
        IntentBundleExtraDelegate("EXTRA.nav_transition_options")

        override fun intent(context: Context, params: Map<String, String>?): Intent {
            return Intent(context, MainActivity::class.java).apply {
                // With CLEAR_TOP, if a MainActivity is already in the task, every activity above
                // it is removed before this intent is delivered.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // The action travels as NavInfo, which handleNavigationIntent checks before any
                // deep link spec.
                navInfo = NavInfo(action = R.id.action_global_mainFragment)
            }
        }

        override fun navDirections(params: Map<String, String>?): BasicNavDirections {
            return BasicNavDirections(R.id.action_global_mainFragment)
        }

        fun createIntent(
            context: Context,
            deepLinkSpec: NavDeepLinkSpec,
            transitionOptions: Bundle?
        ): Intent {
            // Sets no NavInfo and no flags, so handleNavigationIntent falls through to the deep
            // link branch; transitionOptions may be null.
            return Intent(context, MainActivity::class.java).apply {
                this.deepLinkSpec = deepLinkSpec
                this.transitionOptions = transitionOptions
            }
        }
    }

    // Navigates to the target carried by the intent; returns true if one was found.
    private fun handleNavigationIntent(intent: Intent?): Boolean {
        Logger2.debug("Navigate to target, action=${intent?.action} extras: ${intent?.extras?.keySet()?.toList()}")
        // NavInfo wins when both extras are present. Any Throwable from resolving the resource
        // name or navigating is logged, and the method still returns true, so the intent counts as
        // handled.
        if (intent != null) {
            intent.navInfo?.let { navInfo ->
                val navDirections = BasicNavDirections(navInfo.action)
                try {
                    Logger2.debug("Attempting to navigate to id=${resources.getResourceName(navDirections.actionId)}")
                    // The controller is found through the contentsFrame view, where onCreate
                    // placed the NavHostFragment, so this works only once that fragment's view
                    // exists.
                    Navigation.findNavController(this@MainActivity, R.id.contentsFrame)
                        .navigate(navDirections)
                } catch (e: Throwable) {
                    Logger2.error(
                        "Exception when trying to navigate to  target " +
                                "${resources.getResourceName(navDirections.actionId)}, err=${e.summary()}"
                    )
                }
                return true
            }
        }
        if (intent != null) {
            // Reached only when there is no NavInfo; the spec builds its own request against this
            // activity, and navigate gets the stored options or null.
            intent.deepLinkSpec?.let { navSpec ->
                Logger2.debug("navigating to deep link spec $navSpec")
                navSpec.toNavRequest(this@MainActivity)
                    .navigate(intent.transitionOptions)
                return true
            }
        }

        Logger2.info("No navigation in intent")
        return false
    }

    /**
     * Back closes an open overlay first, then goes to the back dispatcher's enabled callbacks, as
     * on a device (a screen's own, such as a form's save on leaving), then pops the nav graph; only
     * at the graph's start destination does it finish the activity. Reports the event as consumed
     * unless it goes to the dispatcher.
     */
    override fun handleBack(): Boolean {
        if (super.handleBack()) return true
        if (onBackPressedDispatcher.hasEnabledCallbacks()) return false
        val navController = Navigation.findNavController(this, R.id.contentsFrame)
        // At the start destination previousBackStackEntry is null, so the short-circuit skips
        // popBackStack and finishes. One screen deep, popBackStack returns true and the activity
        // stays open.
        if (navController.previousBackStackEntry == null || !navController.popBackStack()) finish()
        return true
    }

    override fun getDecorationSpec(): ActivityDecorationSpec = ActivityDecorationSpec(
        null, null, false, true, false, false, false, false, "", false,
        ToolBarNavState.NONE, 0, false
    )

    override fun getEventName(): EventName? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.debug("onCreate, act=${this}, instanceState=$savedInstanceState ")
        Logger2.debug("  Debug=${BuildConfig.DEBUG}, BuildType=${BuildConfig.BUILD_TYPE}")
        Logger2.debug("  Intent action=${intent.action}")
        Logger2.debug("  Intent extras=${intent.extras?.keySet()?.toList()}")
        activityComponent.inject(this)
        super.onCreate(savedInstanceState)
        supportFragmentManager.fragmentFactory = MainFragmentFactory()
        // Runs only on a fresh launch, because after recreation the fragment manager restores the
        // existing NavHostFragment along with its back stack.
        if (savedInstanceState == null) {
            val fragment: NavHostFragment = NavHostFragment.create(R.navigation.main_nav_graph)
            fragmentTransact {
                replace(R.id.contentsFrame, fragment)
                // As the primary navigation fragment, the nav host takes part in system back
                // handling, like defaultNavHost in a layout.
                setPrimaryNavigationFragment(fragment)
            }
        }
        // A link may open this screen on any tab, with no home screen shown beneath.
        showMemberTabs()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.debug("---- onDestroy")
    }

    override fun onNewIntent(intent: Intent) {
        Logger2.info(" newIntent, act=${this}, intent=$intent")
        super.onNewIntent(intent)
        handleNavigationIntent(this@MainActivity.intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // onPostCreate runs after onStart, by which point the fragment transaction from onCreate
        // has been executed and the nav host's view exists for findNavController.
        super.onPostCreate(savedInstanceState)

        // Also handle navigation information carried by the launch intent.
        if (savedInstanceState == null && handleNavigationIntent(intent)) {
            Logger2.debug("Fallback intent handled.")
        }
    }

    override fun onStart() {
        super.onStart()
        Logger2.debug("onStart")
        // This is checked on every start, including a return from the background.
        if (VideoService.isSessionActive()) {
            Logger2.info("Video Session is active")
            startActivity(VideoSessionActivity.createIntent(this@MainActivity))
            finish()
        }
    }
}
