/*
 * Renders a dashboard card with a title, an optional body line and a grid of tappable menu
 * entries. Binding fills in the texts and sets up the nested RecyclerView with a grid layout and
 * spacing. It then attaches the card's one adapter and replaces that adapter's items with one
 * MenuEntryItem per entry in the datum. Every tile tap goes through a single stateless listener,
 * which records a tile-tap analytics event and then navigates from the hosting BaseActivity to the
 * entry's vector.
 */
package com.brasazo.core.dashboard.item

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.model.DashboardMenuDatum
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.BaseActivity
import com.brasazo.joint.utility.extensions.nullIfMatching
import unnamed.AdapterItem
import com.brasazo.core.dashboard.item.CardViewHolder
import unnamed.ItemListAdapter
import unnamed.ItemClickListener
import unnamed.SpacingDecoration
import com.brasazo.android.member.R.id as ViewIds

class DashboardMenuItem(
    private val cardDatum: DashboardMenuDatum,
    private val assetRepo: AssetRepo,
) : DashboardCardItem(cardDatum) {

    /**
     * The adapter is created once per card item and reused across binds, so each bind swaps its
     * items instead of building a new adapter.
     */
    private val adapter = ItemListAdapter<CardViewHolder>().apply { setOnItemClickListener(TileTapListener) }

    override fun getLayoutId(): Int = R.layout.card_dashboard_menu
    override fun bindViewHolder(viewHolder: CardViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<TextView>(ViewIds.cardTitle).text = cardDatum.title

            findViewById<TextView>(ViewIds.cardBody)?.run {
                // Only the first body string is used, and a blank one counts as missing; for
                // example, body ["  ", "x"] hides the body view.
                val bodyText = cardDatum.body.firstOrNull()?.nullIfMatching { it.isBlank() }
                if (bodyText != null) {
                    text = bodyText
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            findViewById<RecyclerView>(ViewIds.menuItemRecyclerView).apply {
                // A fresh GridLayoutManager is set on each bind, with the column count read from a
                // resource integer.
                layoutManager = GridLayoutManager(
                    this@with.context, this@with.resources.getInteger(R.integer.dashboard_menu_grid_columns)
                )
                // A recycled RecyclerView keeps its decorations between binds, so the spacing
                // decoration is added only when none exists yet; adding it every time would stack
                // the spacing.
                if (itemDecorationCount == 0) addItemDecoration(
                    SpacingDecoration(
                        this@with.resources.getDimensionPixelSize(R.dimen.dashboard_menu_item_spacing),
                        false
                    )
                )
                // The qualified reference picks the card's own adapter field rather than the
                // RecyclerView's adapter property inside this apply block.
                adapter = this@DashboardMenuItem.adapter
                isNestedScrollingEnabled = false
            }

            adapter.setItems(cardDatum.entries.map { MenuEntryItem(it, assetRepo) })
        }
    }

    private object TileTapListener : ItemClickListener {
        override fun onItemClick(item: AdapterItem<CardViewHolder>, view: View) {
            // A tap on an item that is not a MenuEntryItem, or whose view context is not a
            // BaseActivity, is ignored without tracking or navigating.
            val entry = (item as? MenuEntryItem)?.entry ?: return
            val vector = entry.vector
            val activity = view.context as? BaseActivity ?: return

            // The event is tracked before navigateTo runs, so the tap is recorded ahead of any
            // screen change.
            EventAttributes(EventName.DASHBOARD_TILE_TAP.value).apply {
                setTileName(entry.tileName)
                activity.trackEvent(this)
            }

            activity.navigateTo(vector)
        }
    }
}
