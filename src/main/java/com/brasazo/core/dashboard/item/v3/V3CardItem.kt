/*
 * Base for v3 card items whose equality rests only on the card: V3CardItems with equal cards are
 * equal, whatever the subclass or datum.
 */
package com.brasazo.core.dashboard.item.v3

import com.brasazo.core.dashboard.item.DashboardCardItem
import com.brasazo.joint.model.dashboard.cards.TrackableCard
import unnamed.DashboardV3Datum

abstract class V3CardItem(
    val v3datum: DashboardV3Datum,
    private val v3Card: TrackableCard
) : DashboardCardItem(v3datum) {
    override fun equals(other: Any?): Boolean {
        return (other as? V3CardItem)?.v3Card == v3Card
    }
}
