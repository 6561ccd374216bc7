package com.brasazo.core.ui.support.decor

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.brasazo.android.member.R

/**
 * The colour scheme laid over the app theme; stored by name in the preferences.
 */
enum class ThemeStyleOverlay(@StyleRes val styleRes: Int, @StringRes val label: Int) {
    LIGHT(R.style.ThemeOverlay_Member_Light, R.string.theme_style_light),
    DARK(R.style.ThemeOverlay_Member_Dark, R.string.theme_style_dark);

    /** Whether screens drawn edge to edge turn on the light status bar (dark icons): the light scheme. */
    val isEnabled: Boolean get() = this == LIGHT

    companion object {
        /** The scheme used when nothing is chosen: light. */
        fun default(): ThemeStyleOverlay = LIGHT

        /** The scheme used when a stored name is unknown. */
        fun fallback(): ThemeStyleOverlay = default()

        /** The scheme that follows the system's night mode. */
        fun defaultFor(context: Context): ThemeStyleOverlay =
            when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> DARK
                else -> default()
            }
    }
}
