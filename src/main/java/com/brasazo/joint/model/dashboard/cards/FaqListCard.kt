/*
 * Trackable FAQ card that holds a title and a list of Item entries.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url

data class FaqListCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val title: CharSequence,
  val items: List<Item>
) : TrackableCard {
  /**
   * Each item carries its own tracking attributes besides the card's; its image and action are
   * required.
   */
  data class Item(
    val attributes: DashboardV3TrackingAttributes,
    val title: CharSequence,
    val category: CharSequence,
    val imageId: Url,
    val action: ActionSpec
  )
}
