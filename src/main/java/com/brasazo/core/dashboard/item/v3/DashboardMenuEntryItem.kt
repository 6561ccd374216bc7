/*
 * Fills one menu tile view from a quadrant item with title, subtitle and an icon loaded through
 * the item context. The parent menu card creates one per present quadrant and handles taps in its
 * adapter listener, so this item sets no click listener of its own.
 */
package com.brasazo.core.dashboard.item.v3

import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.CarouselQuadrantItem
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class DashboardMenuEntryItem(
    val tile: CarouselQuadrantItem,
    private val itemContext: DashboardItemContext,
) : AdapterItem<ItemViewHolder>() {

  override fun bind(viewHolder: ItemViewHolder, position: Int) {
    with(viewHolder.itemView) {
      findViewById<TextView>(ViewIds.entryTitle).text = tile.title
      findViewById<TextView>(ViewIds.entrySubtitle).text = tile.subTitle

      // Without an image, no load is requested and the icon view is cleared.
      val image = tile.image
      if (image != null) {
        itemContext.loadImage(findViewById<ImageView>(ViewIds.entryIcon), image)
      } else {
        findViewById<ImageView>(ViewIds.entryIcon).setImageDrawable(null)
      }

    }
  }

  /**
   * Layout that supplies the entryTitle, entrySubtitle and entryIcon views looked up in bind.
   */
  override fun getLayoutResId() = R.layout.item_dashboard_menu_entry
}
