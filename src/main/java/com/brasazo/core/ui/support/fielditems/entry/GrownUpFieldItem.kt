/*
 * Shows one grown-up as a row with its first name and a remove button. A click hands that grown-up
 * to the listener, which decides what removal means.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.view.View
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.GetUserQuery
import unnamed.AdapterItem
import unnamed.ItemViewHolder

class GrownUpFieldItem(
  private val grownUp: GetUserQuery.Grownup,
  val listener: RemoveListener,
) : AdapterItem<ItemViewHolder>() {
  override fun getLayoutRes() = R.layout.item_entry_field_with_action

  interface RemoveListener {
    fun onRemove(grownUp: GetUserQuery.Grownup)
  }

  override fun bindViewHolder(
    viewHolder: ItemViewHolder,
    position: Int,
  ) {
    val button = viewHolder.itemView.findViewById<View>(R.id.removeButton)
    val text = viewHolder.itemView.findViewById<TextView>(R.id.promptText)
    // The captured grownUp is the one given at construction, so the click always refers to the
    // item's own grown-up, whichever position it is bound to.
    button.setOnClickListener { listener.onRemove(grownUp) }
    text.text = grownUp.firstName
  }
}
