package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.ids.Url

/**
 * A heading for organization resources with a title and an icon.
 */
data class OrganizationResourcesHeadingCard(
    override val trackingAttributes: DashboardV3TrackingAttributes,
    val title: String,
    val icon: Url
) : TrackableCard
