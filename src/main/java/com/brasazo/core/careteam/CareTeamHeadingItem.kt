/*
 * Renders a plain section heading row in a list: the layout is a fixed heading layout and binding
 * writes the constructor's title into its heading text view.
 */
package com.brasazo.core.careteam

import android.widget.TextView

import com.brasazo.android.member.R

import unnamed.AdapterItem
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

internal class CareTeamHeadingItem(private val title: String) : AdapterItem<ItemViewHolder>() {
    override fun getLayoutId(): Int =
        R.layout.item_practitioner_list_heading

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val headingTitle = viewHolder.itemView.findViewById<TextView>(ViewIds.headingTitle)
        headingTitle.text = title
    }
}
