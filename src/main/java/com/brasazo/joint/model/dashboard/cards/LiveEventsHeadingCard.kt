/*
 * Models a trackable dashboard heading card holding a header, subheader, optional action and a
 * list of live events.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url
import com.soywiz.klock.DateTimeTz

data class LiveEventsHeadingCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val header: String,
  val subheader: String,
  val classes: List<LiveEvent>,
  val action: ActionSpec?
) : TrackableCard {
  /**
   * Each event carries a klock time-zoned date plus its own tracking attributes and action.
   */
  data class LiveEvent(
    val title: String,
    val host: String,
    val date: DateTimeTz,
    val image: Url?,
    val attributes: DashboardV3TrackingAttributes,
    val action: ActionSpec
  )
}
