/*
 * A titled dashboard card holding a list of symptom items.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.ids.Url

data class SymptomsCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val title: String,
  val items: List<SymptomsCardItem>
) : TrackableCard {
  /**
   * Each item keeps its own DashboardV3TrackingAttributes in a plain field named attributes, and
   * the item does not implement TrackableCard.
   */
  data class SymptomsCardItem(
    val attributes: DashboardV3TrackingAttributes,
    val title: CharSequence,
    val imageId: Url,
    val body: String,
  )
}
