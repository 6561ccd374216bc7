/*
 * Holds one menu row's title, subtitle, drawable icon resource id, NavVector and optional
 * tileName.
 */
package com.brasazo.core.dashboard.model

import androidx.annotation.DrawableRes
import com.brasazo.core.navigation.NavVector

data class DashboardMenuEntry(
    val title: String,
    val subtitle: String,
    @DrawableRes val iconId: Int,
    val vector: NavVector,
    val tileName: String?
)
