package com.brasazo.core.ui.support.decor

import android.os.Parcelable
import androidx.annotation.MenuRes
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import kotlinx.parcelize.Parcelize

/**
 * How a decorated activity dresses the screen it shows: the selected bottom tab, which bars are
 * shown, the toolbar's title and navigation button. Activities give the base spec, fragments
 * adjust a copy of it.
 */
@Parcelize
data class ActivityDecorationSpec(
    /** The tab shown as selected; null leaves the selection as it is. */
    val bottomTabFunction: BottomTabFunction? = null,
    /** A second line under the toolbar title; null shows none. */
    val subtitle: String? = null,
    /** Draws the screen behind the status bar. */
    val fullScreen: Boolean = false,
    val showBottomNav: Boolean = false,
    val transparentToolbar: Boolean = false,
    val showToolbar: Boolean = true,
    val showToolbarShadow: Boolean = true,
    /** Shows the app logo in place of the title. */
    val showLogo: Boolean = false,
    val title: String? = null,
    val showTitle: Boolean = true,
    val toolBarNavState: ToolBarNavState = ToolBarNavState.NONE,
    /** A menu inflated into the toolbar; 0 for none. */
    @MenuRes val menuResId: Int = 0,
    /** Adds the debug menu to the toolbar. */
    val showDebugMenu: Boolean = false
) : Parcelable
