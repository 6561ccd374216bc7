/*
 * Trackable library resource card with the fields of LibraryHeadingCard except topTitle;
 * itemAction is its only nullable field.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url

data class LibraryResourceCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val title: CharSequence,
  val category: CharSequence,
  val imageId: Url,
  val itemAction: ActionSpec?
) : TrackableCard
