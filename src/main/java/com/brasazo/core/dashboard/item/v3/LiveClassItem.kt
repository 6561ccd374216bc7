/*
 * Shows a live-class card with a header, an optional image, a title, an optional body and a
 * vertical list of action buttons. Each LiveClassItem owns one nested adapter. Bind points the
 * card's options RecyclerView at that adapter and refills it with one ActionMenuItem per card
 * item. Each button row reports its own card-tap event and then dispatches its own action through
 * the shared item context.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.LiveClassCard
import unnamed.AdapterItem
import unnamed.DashboardV3Datum
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class LiveClassItem(
    datum: DashboardV3Datum,
    private val itemContext: DashboardItemContext,
    private val card: LiveClassCard
) : V3CardItem(datum, card) {

    /**
     * Kept per card item, so every bind reuses the same adapter instead of building a new one.
     */
    private val adapter = ItemListAdapter<ItemViewHolder>()

    override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_live_class

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<TextView>(ViewIds.headerText).text = card.header
            findViewById<TextView>(ViewIds.subheaderText).text = card.subheader
            // Hide the image when there is none or it could not be loaded
            card.imageId?.let { imageId ->
                findViewById<ImageView>(ViewIds.cardImage).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.cardImage).let { imageView ->
                    itemContext.loadImage(imageView, imageId)
                }
            } ?: run {
                findViewById<ImageView>(ViewIds.cardImage).visibility = View.GONE
            }
            findViewById<TextView>(ViewIds.cardTitle).text = card.title
            // A body that is null, empty or only whitespace hides the body view, so a body of "  "
            // counts as no body.
            card.body?.takeIf { it.isNotBlank() }?.let { body ->
                findViewById<TextView>(ViewIds.cardBody).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.cardBody).text = body
            } ?: run {
                findViewById<TextView>(ViewIds.cardBody).visibility = View.GONE
            }

            // A new LinearLayoutManager is attached on every bind. Nested scrolling is turned off
            // so the inner list does not take part in nested scrolling with the dashboard's
            // scrolling parent.
            findViewById<RecyclerView>(ViewIds.optionsList).apply {
                layoutManager = LinearLayoutManager(viewHolder.itemView.context)
                adapter = this@LiveClassItem.adapter
                isNestedScrollingEnabled = false
            }

            // Clearing first keeps repeated binds from stacking rows. A card with 2 items bound
            // twice still shows 2 buttons, and null items give an empty list.
            this@LiveClassItem.adapter.clear()
            this@LiveClassItem.adapter.addAll(card.items.orEmpty().map { ActionMenuItem(it, itemContext) })
        }
    }

    class ActionMenuItem(
        val cardItem: LiveClassCard.Item,
        val itemContext: DashboardItemContext
    ) : AdapterItem<ItemViewHolder>() {
        override fun getLayoutResId(): Int = R.layout.item_dashboard_action_menu_item

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            viewHolder.itemView.run {
                findViewById<TextView>(ViewIds.ctaButton).apply {
                    // A missing action leaves the button text null, so the row shows no label.
                    text = cardItem.action?.label
                }
                findViewById<TextView>(ViewIds.ctaButton).setOnClickListener {
                    itemContext.trackAnalytics(
                        EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                            // Tracking attributes are applied only when this item has them;
                            // otherwise the event is sent without dashboard attributes.
                            cardItem.attributes?.let { applyDashboardV3Attributes(it) }
                        }
                    )
                    itemContext.dispatchAction(cardItem.action)
                }
            }
        }
    }
}
