/*
 * Trackable library heading card: its texts and image are required, and only itemAction may be
 * null.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url

data class LibraryHeadingCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val topTitle: CharSequence,
  val title: CharSequence,
  val category: CharSequence,
  val imageId: Url,
  val itemAction: ActionSpec?
) : TrackableCard
