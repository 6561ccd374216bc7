package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.ids.DashboardToken

/**
 * Card describing the dashboard navigation strip: the selected and current tokens and the items to show.
 */
data class NavCard(
    override val trackingAttributes: DashboardV3TrackingAttributes,
    /** The selected token, or null if none. */
    val selectedToken: DashboardToken?,
    /** The current token, or null if none. */
    val currentToken: DashboardToken?,
    /** The items that should be used to populate the navigation strip. */
    val items: List<NavCardItem>
) : TrackableCard
