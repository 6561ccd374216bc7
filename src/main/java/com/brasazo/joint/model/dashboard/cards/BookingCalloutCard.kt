/*
 * Data for a short booking prompt on the dashboard: body text and an optional action.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec

data class BookingCalloutCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val body: String,
  val action: ActionSpec?
) : TrackableCard
