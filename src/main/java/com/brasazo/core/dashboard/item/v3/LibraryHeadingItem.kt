/*
 * Shows a library heading card with a top title, title, category and image, and makes the whole
 * view clickable. Each bind builds a new click listener that holds the card's link and this item.
 * On a tap, the listener logs a card-tap event with the card's tracking attributes and the link,
 * then dispatches the card's action.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.LibraryHeadingCard
import kotlinx.android.synthetic.main.card_dashboard_v3_library_heading.view.*
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder

class LibraryHeadingItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: LibraryHeadingCard,
) : V3CardItem(datum, card) {

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.apply {
            libraryCardLearnHeader.text = card.topTitle

            libraryCardTitleText.text = card.title

            libraryCardCategory.text = card.category
            // The image is described to accessibility services by the card title.
            libraryCardImage.contentDescription = card.title
            itemContext.loadImage(libraryCardImage, card.imageId)

            // The cast requires itemAction to be an ActionSpec.Link; any other action throws
            // ClassCastException here during bind, not on tap.
            val link = (card.itemAction as ActionSpec.Link).url
            setOnClickListener(LibraryHeadingClickListener(link, this@LibraryHeadingItem))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.card_dashboard_v3_library_heading
    }

    class LibraryHeadingClickListener(
        private val link: String,
        private val item: LibraryHeadingItem,
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            item.itemContext.trackAnalytics(
                EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                    applyDashboardV3Attributes(item.card.trackingAttributes)
                    setResourceUrl(link)
                }
            )
            item.itemContext.dispatchAction(item.card.itemAction)
        }
    }
}
