/*
 * Shows one action menu row: bind puts the ActionSpec label into the ctaButton text view of the
 * layout from layoutRes, and turns off that view's own click and focus handling.
 */
package com.brasazo.core.transitions

import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.joint.model.dashboard.ActionSpec
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class ActionMenuItemHolderAdapter(
    val actionSpec: ActionSpec
) : AdapterItem<ItemViewHolder>() {
    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        // If the holder has no container view, nothing is bound.
        viewHolder.containerView?.apply {
            findViewById<TextView>(ViewIds.ctaButton).text = actionSpec.label
            findViewById<TextView>(ViewIds.ctaButton).isClickable = false
            findViewById<TextView>(ViewIds.ctaButton).isFocusable = false
        }
    }

    override fun layoutRes(): Int = R.layout.item_dashboard_action_menu_item
}
