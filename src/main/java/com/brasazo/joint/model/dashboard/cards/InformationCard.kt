/*
 * Trackable information card with a required image, title and plain String body.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.ids.Url

data class InformationCard(
    override val trackingAttributes: DashboardV3TrackingAttributes,
    val imageId: Url,
    val title: String,
    val body: String,
) : TrackableCard
