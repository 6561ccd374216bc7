/*
 * Shows an organization heading card with a title and an icon loaded through the item context. The
 * whole card view is clickable, and a tap reports only a card-tap analytics event carrying the
 * card's tracking attributes.
 */
package com.brasazo.core.dashboard.item.v3

import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.OrganizationResourcesHeadingCard
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class OrganizationItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: OrganizationResourcesHeadingCard
) : V3CardItem(datum, card) {

    override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_organization

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<TextView>(ViewIds.organizationTitle).apply {
                text = card.title
            }
            findViewById<ImageView>(ViewIds.organizationIcon).apply {
                // The icon is loaded from card.icon and is given no content description, unlike
                // the library resource icon.
                itemContext.loadImage(this, card.icon)
            }
            // The listener is set again on each bind and reads this item's card, so it reports the
            // attributes of the card bound to this view.
            setOnClickListener {
                itemContext.trackAnalytics(
                    EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                        applyDashboardV3Attributes(card.trackingAttributes)
                    }
                )
            }
        }
    }
}
