/*
 * Trackable fertility status card: title and body are required, while the status text and the
 * action may be null.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec

data class FertilityStatusCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val title: CharSequence,
  val body: CharSequence,
  val status: CharSequence?,
  val action: ActionSpec?,
) : TrackableCard
