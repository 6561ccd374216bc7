/*
 * Wraps a list of CarouselCard entries under one set of tracking attributes.
 */
package com.brasazo.joint.model.dashboard.cards

data class CarouselContainerCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val cards: List<CarouselCard>
) : TrackableCard
