/*
 * Starts the app's start-up flow. onCreate copies the launching intent's extras into the
 * activity-scoped StartupViewModel, then installs a NavHostFragment on the start-up nav graph. The
 * companion builds those intents: loginNavTarget adds a NavInstance to open after log-in, and
 * deepLinkNavTarget adds a link path read from a string resource plus the caller's argument map.
 * The extras are read only on first creation and are set before the nav host is committed, so the
 * view model already holds them when the graph's first fragment runs.
 */
package com.brasazo.core.startup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavInstance
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.navigation.BottomTabFunction

/**
 * The launcher. It hosts the start-up chain (the start-up nav graph, from StartupRootFragment to
 * MainActivity; see [StartupViewModel.navigateToNext]) and hands the chain what it was opened
 * with: a destination for after the log-in, or a deep link with its parameters.
 */
class StartupActivity : BaseDecoratedActivity() {

    /**
     * Scoped to this activity, so fragments that ask ViewModelProvider with their activity get
     * this same instance and the values set in onCreate.
     */
    private val startupViewModel: StartupViewModel by lazy {
        ViewModelProvider(this, activityComponent.viewModelFactory())[StartupViewModel::class.java]
    }

    override fun getDecorationSpec() = ActivityDecorationSpec(BottomTabFunction.NONE, showToolbar = false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation. On restore, the fragment manager brings back the
        // NavHostFragment itself, and running this again would put a second chain in its place.
        if (savedInstanceState == null) {
            with(startupViewModel) {
                intent.getParcelableExtra<NavInstance>(EXTRA_POST_LOGIN_NAV)?.let { postLoginNav = it }
                intent.getStringExtra(EXTRA_DEEP_LINK_PATH)?.let {
                    startupDeepLinkPath = it
                    // The path is kept twice: as the link the run started with and as the link
                    // still to be handled.
                    pendingLink = it
                }
                @Suppress("UNCHECKED_CAST")
                (intent.getSerializableExtra(EXTRA_DEEP_LINK_PARAMETERS) as? Map<String, String>)?.let {
                    startupDeepLinkParameters = it
                    pendingToken = it["token"]
                }
            }
            // Created here only when there is no saved state. setPrimaryNavigationFragment lets it
            // handle back presses.
            val navHost = NavHostFragment.create(R.navigation.startup_nav_graph)
            supportFragmentManager.beginTransaction()
                .replace(R.id.contentsFrame, navHost)
                .setPrimaryNavigationFragment(navHost)
                .commit()
        }
    }

    companion object : NavTarget {
        private const val EXTRA_POST_LOGIN_NAV = "post_login_nav"
        private const val EXTRA_DEEP_LINK_PATH = "deep_link_path"
        private const val EXTRA_DEEP_LINK_PARAMETERS = "deep_link_parameters"

        /**
         * A plain launch with no extras; argMap is ignored.
         */
        override fun intent(context: Context, argMap: Map<String, String>?): Intent =
            Intent(context, StartupActivity::class.java)

        /** Log in, then go to [instance] if one is given. */
        fun loginNavTarget(instance: NavInstance?): NavTarget = object : NavTarget {
            override fun intent(context: Context, argMap: Map<String, String>?): Intent =
                StartupActivity.intent(context, argMap).apply {
                    if (instance != null) putExtra(EXTRA_POST_LOGIN_NAV, instance)
                }
        }

        /** Run the chain for the deep link of [pathRes], with the link's parameters. */
        fun deepLinkNavTarget(@StringRes pathRes: Int): NavTarget = object : NavTarget {
            override fun intent(context: Context, argMap: Map<String, String>?): Intent =
                StartupActivity.intent(context, argMap)
                    .putExtra(EXTRA_DEEP_LINK_PATH, context.getString(pathRes))
                    .putExtra(EXTRA_DEEP_LINK_PARAMETERS, HashMap(argMap ?: emptyMap()))
        }
    }
}
