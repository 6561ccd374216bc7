/*
 * Holds tracking attributes and a nullable list of resource cards.
 */
package com.brasazo.joint.model.dashboard.cards

data class ResourcesHeaderContainerCard(
    override val trackingAttributes: DashboardV3TrackingAttributes,
    val resources: List<ResourcesHeaderResourceCard>?
) : TrackableCard
