/*
 * Turns a boolean switch value into a theme choice on the fragment's view model, where true
 * selects the DARK overlay and false selects LIGHT.
 */
package com.brasazo.core.ui.account

import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.joint.model.user.UserSummary

internal class DarkThemeToggle(private val us: UserSummary, private val fragment: AccountSettingsFragment) : (Boolean) -> Unit {
    override operator fun invoke(useDarkTheme: Boolean) { this.applyDarkTheme(useDarkTheme) }

    /**
     * There are only two branches, so LIGHT and DARK are the only overlays this method can set.
     */
    private fun applyDarkTheme(useDarkTheme: Boolean) {
        if (useDarkTheme) {
            fragment.viewModel.setThemeOverlay(ThemeStyleOverlay.DARK)
        } else {
            fragment.viewModel.setThemeOverlay(ThemeStyleOverlay.LIGHT)
        }
    }
}
