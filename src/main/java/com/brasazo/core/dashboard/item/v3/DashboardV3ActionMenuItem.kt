/*
 * Binds an action-menu dashboard card with an optional image, a title, an optional body and a
 * nested vertical list that has one row per menu entry. Each row is a button that hands its
 * entry's action to the shared item context. The card item keeps one ItemListAdapter, attaches it
 * to the inner RecyclerView on every bind, and refills it from card.items so the rows match the
 * current card.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.ActionMenuCard
import unnamed.AdapterItem
import unnamed.DashboardV3Datum
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class DashboardV3ActionMenuItem(
    datum: DashboardV3Datum,
    private val itemContext: DashboardItemContext,
    private val card: ActionMenuCard,
) : V3CardItem(datum, card) {

    override fun getLayoutResId() = R.layout.card_dashboard_v3_action_menu

    /**
     * The adapter belongs to this card item rather than to the view holder, so every bind reuses
     * it, and bind clears it before adding rows.
     */
    private val adapter = ItemListAdapter<ItemViewHolder>()

    override fun bind(holder: ItemViewHolder, position: Int) {
        val itemView = holder.itemView

        // The image view is made visible first and stays visible only when loadImage returns
        // non-null; a null imageId or a null return leaves imageLoaded false and the view is
        // hidden below.
        val imageLoaded = card.imageId?.let {
            itemView.findViewById<ImageView>(ViewIds.cardImage).visibility = View.VISIBLE
            itemContext.loadImage(itemView.findViewById(ViewIds.cardImage), it) != null
        } ?: false

        if (!imageLoaded) {
            itemView.findViewById<ImageView>(ViewIds.cardImage).visibility = View.GONE
        }

        itemView.findViewById<TextView>(ViewIds.cardTitle).text = card.title

        // takeIf turns both a null and a blank body such as "  " into null, so the body view is
        // hidden instead of showing empty space.
        val body: CharSequence? = card.body.takeIf { !it.isNullOrBlank() }
        if (body != null) {
            itemView.findViewById<TextView>(ViewIds.cardBody).run {
                visibility = View.VISIBLE
                text = body
            }
        } else {
            itemView.findViewById<TextView>(ViewIds.cardBody).visibility = View.GONE
        }

        itemView.findViewById<RecyclerView>(ViewIds.optionsList).run {
            layoutManager = LinearLayoutManager(itemView.context)
            adapter = this@DashboardV3ActionMenuItem.adapter
            // With nested scrolling off, the inner list does not scroll on its own inside the
            // outer dashboard list.
            isNestedScrollingEnabled = false
        }

        // Clearing first stops repeated binds from appending a second copy of the options; an
        // empty card.items leaves the list empty.
        adapter.clear()
        adapter.addAll(card.items.map { ActionMenuItem(it, itemContext) })
    }

    class ActionMenuItem(
        val cardItem: ActionMenuCard.Item,
        val itemContext: DashboardItemContext,
    ) : AdapterItem<ItemViewHolder>() {

        override fun getLayoutResId() = R.layout.item_dashboard_action_menu_item

        override fun bind(holder: ItemViewHolder, position: Int) {
            val itemView = holder.itemView

            itemView.findViewById<TextView>(ViewIds.ctaButton).run {
                text = cardItem.action.label
                // Each row's listener captures its own entry, so a tap dispatches only that
                // entry's action.
                setOnClickListener { itemContext.dispatchAction(cardItem.action) }
            }
        }
    }

}
