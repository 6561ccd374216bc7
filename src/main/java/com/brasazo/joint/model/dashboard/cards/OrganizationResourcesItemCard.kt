package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec

/**
 * A single organization resource with its title, category and action.
 */
data class OrganizationResourcesItemCard(
    override val trackingAttributes: DashboardV3TrackingAttributes,
    val title: String,
    val category: String,
    val action: ActionSpec?
) : TrackableCard
