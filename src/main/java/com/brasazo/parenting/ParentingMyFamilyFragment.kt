/*
 * Sets up the ME-tab parenting screen. It overrides the base decoration to show a toolbar with
 * title and shadow, with no bottom navigation or toolbar navigation. It also builds the parenting
 * view's props from the default set, filling in the encoded id and parenting JWT from a user
 * refresh, plus the stored API key, maven URI and a theme chosen from the stored style overlay.
 */
package com.brasazo.parenting

import com.brasazo.android.parenting.react.model.ParentingRnProps
import com.brasazo.android.parenting.react.model.ParentingTab
import com.brasazo.android.parenting.react.model.UiTheme
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.navigation.BottomTabFunction

class ParentingMyFamilyFragment : ParentingBaseFragment(ParentingTab.ME) {
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            bottomTabFunction = BottomTabFunction.ME,
            showToolbar = true,
            showTitle = true,
            showToolbarShadow = true,
            showBottomNav = false,
            toolBarNavState = ToolBarNavState.NONE
        )
    }

    override suspend fun customParentingProps(): ParentingRnProps? {
        // Only the DARK overlay maps to a dark theme; every other overlay value falls back to
        // LIGHT.
        val uiTheme = when (preferenceStorage.styleOverlay) {
            ThemeStyleOverlay.DARK -> UiTheme.DARK
            else -> UiTheme.LIGHT
        }
        // A missing encoded id, token or JWT becomes a fixed marker string, so these props are
        // never null.
        return ParentingRnProps.DEFAULT.copy(
            encodedId = userRepo.refreshUser().encodedId ?: "--null encodedId--",
            tab = parentingTab,
            apiKey = preferenceStorage.userToken?.apiKey ?: "--not logged in --",
            screen = "Family",
            parentingJwt = userRepo.refreshUser().parentingJwt ?: "---",
            mavenServer = preferenceStorage.mavenUri.toString(),
            uiTheme = uiTheme
        )
    }

}
