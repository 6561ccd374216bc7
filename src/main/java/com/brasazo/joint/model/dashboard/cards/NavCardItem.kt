package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.DashboardToken

/**
 * A single item in the navigation strip.
 */
data class NavCardItem(
    val itemToken: DashboardToken,
    val title: String,
    /** Additional text shown with the item. */
    val label: String,
  /** Whether the item is selected. */
    val selected: Boolean,
  /** Whether the item is the current one. */
    val current: Boolean,
    val action: ActionSpec?,
)
