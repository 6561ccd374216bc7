/*
 * Data for a dashboard banner with an image, a title, body text and an optional button action.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url

/**
 * Title and body are CharSequence, so styled text can be passed as well as plain String.
 */
data class BannerCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val imageId: Url,
  val title: CharSequence,
  val body: CharSequence,
  val buttonAction: ActionSpec?
) : TrackableCard
