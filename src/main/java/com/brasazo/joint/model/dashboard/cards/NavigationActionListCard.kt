package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec

/**
 * A card with a title, a body and a list of action items.
 */
data class NavigationActionListCard(
  override val trackingAttributes: DashboardV3TrackingAttributes?,
  val title: CharSequence?,
  val body: CharSequence?,
  val items: List<Item>?,
) : TrackableCard {
  /**
   * Each item pairs tracking attributes with an action, and either may be null.
   */
  data class Item(
    val attributes: DashboardV3TrackingAttributes?,
    val action: ActionSpec?,
    )
}
