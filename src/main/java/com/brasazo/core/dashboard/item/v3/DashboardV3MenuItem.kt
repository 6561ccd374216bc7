/*
 * Renders a menu card with a title, body and a grid of up to four tiles built from the card's
 * quadrants. The inner adapter and its click listener are created once per item and reused, while
 * each bind rebuilds the adapter's contents. A tile tap sends a card-tap analytics event carrying
 * the card's tracking attributes and the tile's uuid, then dispatches the tile's action.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.ui.support.BaseActivity
import com.brasazo.joint.model.dashboard.cards.QuadrantHeaderCard
import unnamed.AdapterItem
import unnamed.DashboardV3Datum
import unnamed.ItemClickListener
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.SpacingDecoration
import com.brasazo.android.member.R.id as ViewIds

class DashboardV3MenuItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: QuadrantHeaderCard
) : V3CardItem(datum, card) {


    private val adapter = ItemListAdapter<ItemViewHolder>()

    init{
        adapter.setOnItemClickListener(object :ItemClickListener{
            override fun onItemClick(item: AdapterItem<ItemViewHolder>, view: View) {
                 // Only menu entries carry a tile; a tap on any other item is ignored.
                 val tile = (item as? DashboardMenuEntryItem)?.tile ?: return
                 val spec = tile.action

                 (view.context as? BaseActivity)?.apply {
                     val attrs = EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value)
                     attrs.applyDashboardV3Attributes(card.trackingAttributes)
                     attrs.setSelectedOptionUuid(tile.uuid)
                     trackEvent(attrs)
                     itemContext.dispatchAction(spec)
                 }
            }
        })
    }
  override fun bind(viewHolder: ItemViewHolder, position: Int) {
    val view = viewHolder.itemView
    view.findViewById<TextView>(ViewIds.cardTitle).text = card.title
    view.findViewById<TextView>(ViewIds.cardSubtitle).text = card.body

    view.findViewById<RecyclerView>(ViewIds.menuItemRecyclerView).apply {
      layoutManager = GridLayoutManager(view.context,
          view.resources.getInteger(R.integer.dashboard_menu_grid_columns))

      // Bind can run again on the same RecyclerView, so the spacing decoration is added only once;
      // adding it each time would stack the spacing.
      if (itemDecorationCount == 0) {
        view.findViewById<RecyclerView>(ViewIds.menuItemRecyclerView).addItemDecoration(SpacingDecoration(view.resources.getDimensionPixelSize(R.dimen.dashboard_menu_item_spacing),false))
      }

      adapter = this@DashboardV3MenuItem.adapter
      setNestedScrollingEnabled(false)
    }
    // Cleared first so rebinding does not duplicate tiles. Quadrants are added top-left,
    // top-right, bottom-left, bottom-right, and missing ones are skipped, so without a top-right
    // quadrant the bottom-left tile takes the second grid cell.
    adapter.clear()
    card.topLeftQuadrant?.let { adapter.add(DashboardMenuEntryItem(it,itemContext)) }
    card.topRightQuadrant?.let { adapter.add(DashboardMenuEntryItem(it,itemContext)) }
    card.bottomLeftQuadrant?.let { adapter.add(DashboardMenuEntryItem(it,itemContext)) }
    card.bottomRightQuadrant?.let { adapter.add(DashboardMenuEntryItem(it,itemContext)) }

  }

  override fun getLayoutResId() = R.layout.card_dashboard_menu

}
