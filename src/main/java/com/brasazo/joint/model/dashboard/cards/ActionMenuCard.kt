/*
 * Holds a trackable menu card with an optional image, a title, a body and a list of tracked
 * actions.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url

data class ActionMenuCard(
    override val trackingAttributes: DashboardV3TrackingAttributes,
    val imageId: Url?,
    val title: CharSequence,
    val body: CharSequence,
    val items: List<Item>
) : TrackableCard {
    /**
     * Each item carries its own tracking attributes alongside the action it triggers.
     */
    data class Item(
        val attributes: DashboardV3TrackingAttributes,
        val action: ActionSpec
    )
}
