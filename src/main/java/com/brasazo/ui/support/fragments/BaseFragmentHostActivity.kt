package com.brasazo.ui.support.fragments

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import ax.ToolbarController
import com.brasazo.android.telemetry.util.mavenSentryNavListener
import com.brasazo.ui.support.BaseDecoratedActivity
import com.brasazo.android.member.R.id as Ids
import r20.ToolbarNavState
import timber.log.Timber
import zx.HandleNavElsewhere

abstract class BaseFragmentHostActivity : BaseDecoratedActivity(), HandleNavElsewhere {

    private var navController: NavController? = null

    override fun navigateElsewhere(navHandle: () -> Unit) {
        // The active fragment handles this if it implements HandleNavElsewhere; otherwise the
        // interface's default runs.
        Timber.i("Navigating elsewhere, active fragment=${getActiveFragment()}")
        var handled = false
        getActiveFragment()?.let { fragment ->
            if(fragment is HandleNavElsewhere) {
                fragment.navigateElsewhere(navHandle)
                handled = true
            }
        }
        if(!handled) super<HandleNavElsewhere>.navigateElsewhere(navHandle)
    }

    override fun handleToolbarNav(toolBarNavState: ToolbarNavState) {
        when (toolBarNavState) {
            // Up and cancel go only to the active fragment. If it is not a ToolbarController,
            // nothing happens and super is not called.
            ToolbarNavState.UP_AFFORDANCE -> (getActiveFragment() as? ToolbarController)?.handleUpPressed()
            ToolbarNavState.CANCEL -> (getActiveFragment() as? ToolbarController)?.handleCancel()
            else -> super.handleToolbarNav(toolBarNavState)
        }
    }

    protected open fun getActiveFragment(): Fragment? {
        return supportFragmentManager
            .findFragmentById(Ids.navHostContainer)
            ?.let { fragment ->
                if(fragment is NavHostFragment) {
                    // Inside a NavHostFragment the shown destination is its primary navigation
                    // fragment, which may be null.
                    return fragment.childFragmentManager.primaryNavigationFragment
                }
                return fragment
            }
    }

    override fun onBackPressed() {
        val backHandler = getActiveFragment() as? ToolbarController
        // Default handling runs when there is no handler or when the handler returns false.
        if (backHandler?.handleBackPressed() != true) super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        val navHost = supportFragmentManager
            .findFragmentById(Ids.navHostContainer) as? NavHostFragment
        val navController = navHost?.navController
        this.navController = navController
        // Added here and removed in onPause, so the listener is attached only while this activity
        // is resumed.
        navController?.addOnDestinationChangedListener(mavenSentryNavListener)
    }

    override fun onPause() {
        super.onPause()
        navController?.removeOnDestinationChangedListener(mavenSentryNavListener)
    }
}
