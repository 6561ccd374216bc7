/*
 * Renders the empty state of the messages list and wires its find-provider button and FAQ widget
 * to the two handlers passed in.
 */
package com.brasazo.messages.channels

import android.widget.Button
import com.brasazo.android.member.R
import com.brasazo.core.ui.widgets.ViewFaqWidget
import unnamed.AdapterItem
import unnamed.ItemViewHolder

internal class NoMessagesItem(
    val providerHandler: () -> Unit,
    private val faqHandler: (String) -> Unit
) : AdapterItem<ItemViewHolder>() {
    override fun layoutRes(): Int = R.layout.item_no_messages

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        with(viewHolder) {
            // Listeners are set again on each bind, so a reused view always calls this item's
            // handlers.
            itemView.findViewById<Button>(R.id.emptyMessagesFindProvider).setOnClickListener { providerHandler() }
            itemView.findViewById<ViewFaqWidget>(R.id.emptyMessagesFaq).setFaqText(handler = faqHandler)
        }
    }
}
