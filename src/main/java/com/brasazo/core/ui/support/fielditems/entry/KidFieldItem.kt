/*
 * Shows one kid as a navigation row whose button text is the kid's name. Clicking the button hands
 * that kid to the listener.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.GetUserQuery
import unnamed.AdapterItem
import unnamed.ItemViewHolder

class KidFieldItem(
  val kid: GetUserQuery.Kid,
  val listener: KidActionListener,
) : AdapterItem<ItemViewHolder>() {
  override fun getLayoutRes() = R.layout.item_dashboard_navigation_list

  interface KidActionListener {
    fun onKidAction(kid: GetUserQuery.Kid)
  }

  override fun bindViewHolder(
    viewHolder: ItemViewHolder,
    position: Int,
  ) {
    val button = viewHolder.itemView.findViewById<TextView>(R.id.ctaButton)
    button.text = kid.name
    // The listener gets the kid object captured at construction, not anything read back from the
    // view.
    button.setOnClickListener { listener.onKidAction(kid) }
  }
}
