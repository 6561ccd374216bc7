/*
 * Shows an organization resource card with its title and category. It attaches an
 * OrganizationResourceClickListener that reports the tap and then performs the card's action.
 */
package com.brasazo.core.dashboard.item.v3

import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.OrganizationResourcesItemCard
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

class OrganizationResourceItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: OrganizationResourcesItemCard
) : V3CardItem(datum, card) {

    override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_organization_resource

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        Logger2.e("Bind dashboard item: ${this::class.java.simpleName} card: $card")
        with(viewHolder.itemView) {
            findViewById<TextView>(ViewIds.organizationResourceTitleText).text = card.title
            findViewById<TextView>(ViewIds.organizationResourceCategoryText).text = card.category
            // The resource action is expected to be a link
            val url = (card.action as ActionSpec.Link).url
            // A new listener is created on every bind. It holds the URL read here and this item,
            // so it uses this card's tracking attributes and action.
            setOnClickListener(OrganizationResourceClickListener(url, this@OrganizationResourceItem))
        }
    }
}
