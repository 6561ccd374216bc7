/*
 * Immutable data for a pregnancy header card that meets TrackableCard through trackingAttributes;
 * the call-to-action URL and text are both nullable.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.ids.Url

data class PregnancyHeaderCard(
    override val trackingAttributes: DashboardV3TrackingAttributes,
    val imageId: Url,
    val title: String,
    val body: String,
    val months: Int,
    val weeks: Int,
    val ctaUrl: String?,
    val ctaText: String?,
) : TrackableCard
