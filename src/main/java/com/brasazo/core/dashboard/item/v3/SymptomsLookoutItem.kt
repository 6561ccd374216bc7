/*
 * Renders a card listing symptoms, with one row per card item showing an image, title and body.
 * The card title is set directly, while the rows come from an inner adapter that is cleared and
 * refilled on each bind.
 */
package com.brasazo.core.dashboard.item.v3

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.SymptomsCard
import unnamed.AdapterItem
import unnamed.DashboardV3Datum
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class SymptomsLookoutItem(
  datum: DashboardV3Datum,
  private val itemContext: DashboardItemContext,
  private val card: SymptomsCard
) : V3CardItem(datum, card) {

  /**
   * One adapter per card item, reused across binds and reattached to whichever RecyclerView is
   * bound.
   */
  private val adapter = ItemListAdapter<ItemViewHolder>()

  override fun bind(viewHolder: ItemViewHolder, position: Int) {
    val view = viewHolder.itemView
    val context = view.context

    view.findViewById<TextView>(ViewIds.cardTitle).run { text = card.title }

    view.findViewById<RecyclerView>(ViewIds.recyclerView).apply {
      layoutManager = LinearLayoutManager(context)
      adapter = this@SymptomsLookoutItem.adapter
      setNestedScrollingEnabled(false)
    }

    // Clearing first keeps rebinds from appending a second copy of the rows.
    this.adapter.clear()
    this.adapter.addAll(card.items.map { SymptomItem(it, itemContext) })
  }

  override fun getLayoutResId() = R.layout.card_dashboard_v3_symptoms_lookout

  /**
   * A single symptom row; it loads its image by id through the shared item context and sets no
   * click handling.
   */
  class SymptomItem(
    private val cardItem: SymptomsCard.SymptomsCardItem,
    private val itemContext: DashboardItemContext
  ) : AdapterItem<ItemViewHolder>() {

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
      val view = viewHolder.itemView

      view.findViewById<ImageView>(ViewIds.imageView).let {
        itemContext.loadImage(it, cardItem.imageId)
      }
      view.findViewById<TextView>(ViewIds.itemTitleText).run { text = cardItem.title }
      view.findViewById<TextView>(ViewIds.itemBodyText).run { text = cardItem.body }
    }

    override fun getLayoutResId() = R.layout.item_dashboard_symptom
  }
}
