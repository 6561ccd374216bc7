/*
 * Binds one dashboard menu entry row, setting its title, its subtitle and an icon drawn from a
 * resource id.
 */
package com.brasazo.core.dashboard.item

import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.model.DashboardMenuEntry
import kotlinx.android.synthetic.main.item_dashboard_menu_entry.view.*
import unnamed.AdapterItem
import unnamed.ItemViewHolder

class MenuEntryItem(
    val entry: DashboardMenuEntry,
    private val assetRepo: AssetRepo,
) : AdapterItem<ItemViewHolder>()
{
    override fun getLayoutId(): Int = R.layout.item_dashboard_menu_entry

    override fun bind(viewHolder: ItemViewHolder, position: Int)
    {
        viewHolder.itemView.run {
            entryTitle.text = entry.title
            entrySubtitle.text = entry.subtitle
            entryIcon.setImageResource(entry.iconId)
            // The entry title doubles as the icon's content description, so accessibility services
            // read the same text as the visible title.
            entryIcon.contentDescription = entry.title
        }
    }
}
