/*
 * Heading row for a message group that shows a loaded-of-total count, or a no-messages line with
 * the participant's name when the total is zero. updateCounts stores the counts and redraws
 * through a weak reference to the last bound view, and bind records that reference and draws. Text
 * is only written once setToggleListener has supplied a listener.
 */
package com.brasazo.messages.conversation

import android.view.View
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.model.ChannelStatus
import java.lang.ref.WeakReference
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import unnamed.Logger2
import unnamed.ToggleListener
import unnamed.ToggleListenerHolder
import com.brasazo.android.member.R.id as ViewIds

class MessageGroupHeading(private val channelStatus: ChannelStatus)
    : AdapterItem<ItemViewHolder>(), ToggleListenerHolder {

    /**
     * Both counts stay zero until updateCounts runs, so an early bind shows the no-messages text.
     */
    private var totalMessages : Int = 0
    private var loadedMessages : Int = 0

    private var toggleListener : ToggleListener? = null

    private var headingViewRef : WeakReference<View>? = null

    private fun updateHeadingText(view : View) {
        // Without a toggle listener the heading keeps whatever text the layout already holds.
        toggleListener?.let {
            view.findViewById<TextView>(ViewIds.headingText)
                .apply {
                    // Example: loaded 20 with total 45 formats the history-count string with 20
                    // and 45.
                    text = if (totalMessages > 0) {
                        view.context.getString(R.string.messages_heading_history_count, loadedMessages, totalMessages)
                    } else {
                        view.context.getString(R.string.message_you_have_no_messages, channelStatus.participantName)
                    }
                }
        }
    }

    fun updateCounts(loaded : Int, totalMessages: Int) {
        // Logs -1 for the group size when no listener is set yet.
        Logger2.log("heading, totalMessages=$totalMessages, loaded=$loaded, msgs in group=${toggleListener?.itemCount ?: -1}")
        this.totalMessages = totalMessages
        this.loadedMessages = loaded
        headingViewRef?.get()
            ?.also { updateHeadingText(it) }
    }
    override fun setToggleListener(onToggleListener: ToggleListener) {
        toggleListener = onToggleListener
    }

    override fun getLayoutId(): Int = R.layout.item_message_group_heading

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        headingViewRef = WeakReference(viewHolder.itemView)
        val view = viewHolder.itemView

        updateHeadingText(view)
    }
}
