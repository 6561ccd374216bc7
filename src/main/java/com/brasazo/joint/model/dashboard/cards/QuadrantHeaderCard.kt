/*
 * Immutable data for a header card with a title, a body and up to four CarouselQuadrantItem
 * corners, each of which may be null; it meets TrackableCard through trackingAttributes.
 */
package com.brasazo.joint.model.dashboard.cards

data class QuadrantHeaderCard(
    override val trackingAttributes: DashboardV3TrackingAttributes,
    val title: String,
    val body: String,
    val topLeftQuadrant: CarouselQuadrantItem?,
    val topRightQuadrant: CarouselQuadrantItem?,
    val bottomLeftQuadrant: CarouselQuadrantItem?,
    val bottomRightQuadrant: CarouselQuadrantItem?,
) : TrackableCard
