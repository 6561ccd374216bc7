package com.brasazo.android.parenting.react

import android.view.View
import androidx.fragment.app.Fragment
import com.brasazo.android.parenting.react.model.ParentingRnProps

/**
 * The shared React Native view of the parenting tabs: one fragment at a time owns it, passes it
 * props and receives the JS side's navigation actions.
 */
interface ReactViewManager {
    fun getReactView(fragment: Fragment, props: ParentingRnProps, navigator: (NavAction) -> Unit): View

    fun onResume(fragment: Fragment)

    fun onPause(fragment: Fragment)

    fun releaseReactView(fragment: Fragment)

    fun onBackClicked()

    fun onNavigationBarClicked(tab: NavigationBarTab)

    fun invalidateCategories(categories: List<String>)

    /** Asks the JS side to reload the given data categories, e.g. after a booking. */
    fun refresh(categories: List<String>) = invalidateCategories(categories)

    fun onLogout()

    fun resendProps()

    fun refreshProps()

    fun calibrate()

    fun onDestroy()
}
