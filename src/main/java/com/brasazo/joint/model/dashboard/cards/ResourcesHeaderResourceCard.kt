/*
 * Data for one resource item in a dashboard resources header.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url

/**
 * Every field except trackingAttributes is nullable, so readers must handle a missing id, image,
 * title, excerpt or action.
 */
data class ResourcesHeaderResourceCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val uuId: String?,
  val image: Url?,
  val title: String?,
  val excerpt: String?,
  val itemAction: ActionSpec?,
) : TrackableCard
