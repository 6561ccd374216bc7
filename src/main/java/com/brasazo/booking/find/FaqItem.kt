/*
 * A two-span list row whose bind treats its root view as a ViewFaqWidget, expands it and passes
 * the FAQ handler on.
 */
package com.brasazo.booking.find

import com.brasazo.android.member.R
import com.brasazo.core.ui.widgets.ViewFaqWidget
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import unnamed.SpanCountProvider

class FaqItem(
    private val handler: (String) -> Unit,
) : BaseAdapterItem<BaseViewHolder>(), SpanCountProvider {
    override fun getLayoutId(): Int = R.layout.item_faq
    override fun getSpanCount(): Int = 2
    override fun bind(viewHolder: BaseViewHolder, position: Int) {
        // The cast throws ClassCastException if the item_faq layout root is not a ViewFaqWidget.
        val view = viewHolder.itemView as ViewFaqWidget
        view.setExpanded(true)
        view.setFaqText(handler = handler)
    }
}
