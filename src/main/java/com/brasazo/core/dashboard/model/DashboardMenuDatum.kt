package com.brasazo.core.dashboard.model

import android.graphics.Color
import androidx.annotation.ColorInt

/* Datum class for card with icon, title, text button group. */
data class DashboardMenuDatum(
        override val dashboardId: String,
        override val title: String,
        override val order: Int = 1000,
        override val categories: Set<DashboardCategory> = emptySet(),
        @ColorInt override val backgroundColor: Int = Color.WHITE,
        override val showAsCard: Boolean = true,
        val body: List<String>,
        val entries: List<DashboardMenuEntry> = emptyList()
) : DashboardStyle
