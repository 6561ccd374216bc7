/*
 * Shows a navigation card with a title, an optional body and a vertical list holding one button
 * per card item that has an action. The card item owns a nested adapter, and bind clears and
 * refills it on every call. A tapped button row only dispatches its action through the shared item
 * context and sends no analytics.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.NavigationActionListCard
import unnamed.AdapterItem
import unnamed.DashboardV3Datum
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

class NavigationListItem(
    datum: DashboardV3Datum,
    private val itemContext: DashboardItemContext,
    private val card: NavigationActionListCard
) : V3CardItem(datum, card) {
    private val adapter = ItemListAdapter<ItemViewHolder>()

    override fun getLayoutResId() = R.layout.card_dashboard_navigation_list

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        Logger2.e("onBind")
        with(viewHolder.itemView) {
            findViewById<TextView>(ViewIds.cardTitle).text = card.title
            // A null or blank body hides the body view. Otherwise the text is set and the view is
            // made visible again, since an earlier bind may have hidden it.
            card.body?.takeIf(CharSequence::isNotBlank)?.let { body ->
                findViewById<TextView>(ViewIds.cardBody).apply {
                    text = body
                    visibility = View.VISIBLE
                }
            } ?: run { findViewById<TextView>(ViewIds.cardBody).visibility = View.GONE }

            findViewById<RecyclerView>(ViewIds.optionsList).apply {
                layoutManager = LinearLayoutManager(viewHolder.itemView.context)
                adapter = this@NavigationListItem.adapter
            }

            this@NavigationListItem.adapter.clear()
            // Items without an action are dropped. A card with three items, one of them with a
            // null action, shows two buttons, and null items give an empty list.
            this@NavigationListItem.adapter.addAll(card.items.orEmpty().mapNotNull { it.action }.map { NavigationActionItem(it, itemContext) })
        }
    }

    private class NavigationActionItem(
        val action: ActionSpec,
        val itemContext: DashboardItemContext
    ) : AdapterItem<ItemViewHolder>() {

        override fun getLayoutResId(): Int = R.layout.item_dashboard_navigation_list

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            viewHolder.itemView.run {
                findViewById<TextView>(ViewIds.ctaButton).apply {
                    // Falls back to the action's toString() when it has no label, so an unlabeled
                    // action still shows some text.
                    text = action.label ?: action.toString()
                }
                findViewById<TextView>(ViewIds.ctaButton).setOnClickListener {
                    itemContext.dispatchAction(action)
                }
            }
        }
    }
}
