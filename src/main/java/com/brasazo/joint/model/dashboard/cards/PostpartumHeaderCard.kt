package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.ids.Url

/**
 * A postpartum header banner with an image, a title and a body.
 */
data class PostpartumHeaderCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val imageId: Url,
  val title: String,
  val body: String,
  /** The postpartum month; may be null. */
  val month: Int?,
) : TrackableCard
