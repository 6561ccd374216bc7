/*
 * Maps each bottom navigation tab to the navigation vector it opens and the menu item id that
 * identifies it. A tapped menu item is resolved to a tab with fromMenuId and then routed with
 * navigate, which checks a storage flag for the learn tab.
 */
package com.brasazo.core.ui.support.navigation

import android.app.Activity
import com.brasazo.android.member.R
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo

enum class BottomTabFunction(
    private val navigationVector: NavVector?,
    private val overrideMenuId: Int? = null) {

    HOME(NavVector.Home, R.id.action_show_home_screen),
    COMMUNITY(NavVector.Community(), R.id.action_open_forum_activity),
    ME(NavVector.Me(), R.id.action_me),
    FIND_CARE(NavVector.FindCare(), R.id.action_find_care),
    LIBRARY_V2(NavVector.Library(), R.id.action_show_library_v2),
    LEARN(NavVector.ParentingLearn(), R.id.action_parenting_learn),
    NONE(null);

    /**
     * Uses the override first, then the vector's destination id, then 0, so NONE, which has
     * neither, reports 0.
     */
    val menuId: Int
        get() = overrideMenuId ?: navigationVector?.destinationId ?: 0

    fun navigate(context: Activity, preferenceStorage: AppStorage): Boolean {

        if (navigationVector?.destinationId == NavVector.ParentingLearn().destinationId
            && preferenceStorage.isDebugMode()
        ) {
            // The Parenting Learn tab opens the native Parenting Learn vector when the storage flag is set
            context.navigateTo(NavVector.ParentingLearnNative())
            return true
        }

        // Returns false for NONE, since it has no vector to navigate to.
        return navigationVector?.let { context.navigateTo(it) } != null
    }

    companion object {
        /**
         * Throws if no entry matches. If two entries share an id, the first one declared wins.
         */
        fun fromMenuId(menuId: Int) = values().first { it.menuId == menuId }
    }
}
