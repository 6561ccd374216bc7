package com.brasazo.core.dashboard.model

import android.graphics.Color

/** Used to group similar cards */
data class DashboardGroupHeadingDatum(
    override val dashboardId: String,
    override val title: String,
    override val order: Int = 1000,
    override val categories: Set<DashboardCategory> = emptySet(),
    val heading: String? = null,
    val iconId: String? = null,
    override val backgroundColor: Int = Color.WHITE,
    override val showAsCard: Boolean = false,
    val expandable: Boolean = false,
    val titleStyle: Int? = null,
    val titleGravity: Int? = null
) : DashboardStyle
