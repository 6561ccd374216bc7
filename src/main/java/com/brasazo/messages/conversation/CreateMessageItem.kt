/*
 * Renders the compose row at the end of a conversation: a reply button whose label follows the
 * channel status, plus prepaid-credit text and a purchase button. bind keeps a weak reference to
 * the item view, wires the reply button to createMessageHandler and draws the credit UI.
 * updateStatus stores a new status and count, and redraws the credit UI in place while that view
 * is still referenced. After unbind clears the reference, updates only change the stored fields
 * and show on the next bind.
 */
package com.brasazo.messages.conversation

import android.view.View
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.model.ChannelStatus
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.setTextOrGone
import com.brasazo.utility.extensions.setVisibleOrGone
import java.lang.ref.WeakReference
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

/**
 * channelStatus and creditCount are mutable because updateStatus replaces them and bind reads the
 * latest values.
 */
class CreateMessageItem(
    private var channelStatus : ChannelStatus,
    private var creditCount : Int,
    private val createMessageHandler : () -> Unit
) : AdapterItem<ItemViewHolder>() {

    /**
     * Weak, so this item does not keep a recycled row view alive; it is set in bind and cleared in
     * unbind.
     */
    private var boundView : WeakReference<View>? = null

    /**
     * Sends the hosting activity to the purchase-messages destination; if findActivity yields null
     * the click does nothing.
     */
    private class PurchaseCreditsClickListener(private val anchorView: View,
                                               channelStatus : ChannelStatus,
                                               creditCount : Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            anchorView.findActivity()?.navigateTo(
                NavVector.PurchaseMessages(R.id.action_conversationFragment_to_purchaseMessagesFragment2)
            )
        }
    }

    private fun updateCreditsUi(view : View, status : ChannelStatus, creditCount: Int) {
        // Example: with shouldPrepay true, a count of 0 shows the button and the need-credits
        // text, while a count of 3 hides it and picks the plural string with quantity 3.
        val shouldShowPurchaseBtn = status.shouldPrepay && creditCount < 1
        view.findViewById<TextView>(ViewIds.purchaseCreditsButton)
            .setVisibleOrGone(shouldShowPurchaseBtn)
        view.findViewById<TextView>(ViewIds.creditsMessageText)?.setTextOrGone(
            when {
                // When prepay does not apply, null is passed, so no credit message is shown.
                !status.shouldPrepay -> null
                shouldShowPurchaseBtn -> view.getStringById(R.string.message_need_credits)
                else -> view.resources.getQuantityString(R.plurals.message_using_1_of_n_credits, creditCount, creditCount)
            }
        )

        // The listener is only attached when the button is visible; a listener set earlier stays
        // on the view while the button is gone.
        if (shouldShowPurchaseBtn) {
            view.findViewById<TextView>(ViewIds.purchaseCreditsButton)
                .setOnClickListener(
                    PurchaseCreditsClickListener(view, status, creditCount)

                )
        }

        view
            .findViewById<TextView>(ViewIds.replyButton)
            .apply {
                // Reply is disabled exactly when credits must be bought first.
                isEnabled = !shouldShowPurchaseBtn
            }
    }

    override fun getLayoutId(): Int = R.layout.item_create_message
    override fun unbind(holder: ItemViewHolder) {
        super.unbind(holder)
        Logger2.e("Unbind")
        // Stops updateStatus from drawing into a view that may now be bound to another item.
        boundView?.clear()
    }
    fun updateStatus(channelStatus : ChannelStatus, creditCount: Int) {
        Logger2.e("update")
        this.channelStatus = channelStatus
        this.creditCount = creditCount
        // With no live view, the new values are only stored and are applied by the next bind.
        boundView?.get()?.let {
            updateCreditsUi(it, channelStatus, creditCount)
        }

    }
    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        Logger2.e("Bind")
        boundView = WeakReference(viewHolder.itemView)
        val view = viewHolder.itemView
        view
            .findViewById<TextView>(ViewIds.replyButton)
            ?.apply {
                setOnClickListener {
                    createMessageHandler()
                }
                setTextOrGone(
                    context.getString(
                        when {
                            // A receipt requirement outranks the message count; zero messages
                            // gives the compose label, otherwise the send label.
                            channelStatus.needsReceipt -> R.string.label_submit_receipt
                            channelStatus.messageCount == 0L -> R.string.label_compose
                            else -> R.string.label_send_message
                        }
                    )
                )
            }
        // Shares the credit drawing with updateStatus, so both paths render credits the same way.
        updateCreditsUi(view, channelStatus, creditCount)

    }
}
