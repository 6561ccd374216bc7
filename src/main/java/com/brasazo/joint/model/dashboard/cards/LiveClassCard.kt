/*
 * Models a trackable dashboard card whose image, texts, category and item list may each be null.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url

data class LiveClassCard(
  override val trackingAttributes: DashboardV3TrackingAttributes?,
  val imageId: Url?,
  val title: CharSequence?,
  val body: CharSequence?,
  val header: String?,
  val subheader: String?,
  val category: String?,
  val items: List<Item>?
) : TrackableCard {
  /**
   * Each item pairs its own tracking attributes with an action.
   */
  data class Item(
    val attributes: DashboardV3TrackingAttributes?,
    val action: ActionSpec?
  )
}
