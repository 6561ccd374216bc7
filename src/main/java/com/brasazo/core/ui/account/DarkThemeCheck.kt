/*
 * Tells whether the dark theme is in effect by comparing the fragment view model's current theme
 * overlay with DARK, taking the answer from the view model rather than from the details.
 */
package com.brasazo.core.ui.account

import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.joint.model.user.UserSummary

internal class DarkThemeCheck(
    private val us: UserSummary,
    private val fragment: AccountSettingsFragment
) : (UserPersonalDetails) -> Boolean {
    override operator fun invoke(details: UserPersonalDetails): Boolean = details.isDarkTheme()

    /**
     * Any overlay other than DARK, LIGHT included, gives false.
     */
    private fun UserPersonalDetails.isDarkTheme(): Boolean {
        return this@DarkThemeCheck.fragment.viewModel
            .currentThemeOverlay == ThemeStyleOverlay.DARK
    }
}
