package com.brasazo.core.dashboard.model

import androidx.annotation.ColorRes
import com.brasazo.android.member.R

/** Colour scheme of a dashboard block, named by the block's description; its cards draw with it. */
enum class DashboardTheme(val value: String, @ColorRes val baseColor: Int, @ColorRes val lightColor: Int) {
    DEFAULT("default", R.color.scheme_default_base, R.color.scheme_default_light);

    companion object {
        /** The theme named by [value] (case ignored), or null for a missing or unknown name. */
        fun fromValue(value: String?): DashboardTheme? =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}
