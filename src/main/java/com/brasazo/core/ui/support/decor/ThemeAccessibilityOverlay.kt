package com.brasazo.core.ui.support.decor

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.brasazo.android.member.R

/**
 * The accessibility adjustments laid over the theme after the style overlay; stored by name in
 * the preferences.
 */
enum class ThemeAccessibilityOverlay(@StyleRes val styleRes: Int, @StringRes val label: Int) {
    DEFAULT(R.style.ThemeOverlay_Member_Accessibility_Default, R.string.theme_accessibility_default);

    companion object {
        fun default(): ThemeAccessibilityOverlay = DEFAULT

        fun defaultOverlay(): ThemeAccessibilityOverlay = default()
    }
}
