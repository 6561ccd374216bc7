/*
 * Shows a dashboard library-resource card. Bind fills in the category and title text, loads the
 * card image into a clipped icon, and makes the whole card view clickable. A tap first sends a
 * card-tap analytics event with the card's tracking attributes and the link URL. It then hands the
 * card's action to the item context to perform.
 */
package com.brasazo.core.dashboard.item.v3

import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.LibraryResourceCard
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class LibraryResourceItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: LibraryResourceCard
) : V3CardItem(datum, card) {

    override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_library_resource

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<TextView>(ViewIds.libraryResourceCategoryText).text = card.category
            findViewById<TextView>(ViewIds.libraryResourceTitleText).text = card.title
            // The title doubles as the icon's content description, and clipToOutline trims the
            // loaded image to the view's outline shape.
            findViewById<ImageView>(ViewIds.libraryResourceIcon).apply {
                contentDescription = card.title
                clipToOutline = true
                itemContext.loadImage(this, card.imageId)
            }
            setOnClickListener {
                // The library resource action is expected to be a link
                val url = (card.itemAction as ActionSpec.Link).url
                itemContext.trackAnalytics(
                    EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                        applyDashboardV3Attributes(card.trackingAttributes)
                        setResourceUrl(url)
                    }
                )
                itemContext.dispatchAction(card.itemAction)
            }
        }
    }
}
