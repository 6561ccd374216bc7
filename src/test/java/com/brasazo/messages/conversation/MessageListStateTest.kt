/*
 * Checks two parts of the conversation list under Robolectric. First, a store built over an empty
 * Bundle keeps one expanded flag per message and is looked up by the message id's string form.
 * Second, a group heading is inflated from its own layout id and bound through an item view
 * holder. It is given a toggle listener and then fed counts, and the test reads back the text it
 * wrote into the same inflated view.
 */
package com.brasazo.messages.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.brasazo.android.member.R
import com.brasazo.core.data.model.ChannelStatus
import com.brasazo.core.data.model.messaging.MessageId
import com.brasazo.joint.model.ids.ChannelId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ItemViewHolder
import unnamed.OnToggleListener

@RunWith(RobolectricTestRunner::class)
class MessageListStateTest {

    @Test
    fun expansionIsKeptPerMessageAndTheLatestSaveWins() {
        val store = MessageItemStateStore(Bundle())
        val first = MessageId(1L)
        // A second save for the same id replaces the first rather than adding to it, so the lookup
        // then reports false; an id that was never saved gives null.
        store.saveState(MessageItemState(first, isExpanded = true))
        assertTrue(store.findState(first.toString())!!.isExpanded)
        store.saveState(MessageItemState(first, isExpanded = false))
        assertFalse(store.findState(first.toString())!!.isExpanded)
        assertNull(store.findState(MessageId(2L).toString()))
    }

    @Test
    fun groupHeadingShowsCountsOrTheNoMessagesLine() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Zero message and unread counts, no preview and no last message describe a channel with
        // no history; participantName is the value the no-messages line is expected to name.
        val channel = ChannelStatus(
            channelId = ChannelId(7L), practitionerId = null, name = "care", participantName = "Dr. Ames",
            userName = "me", imageUrl = "", messageCount = 0, unreadCount = 0, messagePreview = null,
            lastMessageAt = null, isWalletChannel = false, needsReceipt = false, shouldPrepay = false
        )
        val heading = MessageGroupHeading(channel)
        val view = LayoutInflater.from(context).inflate(heading.getLayoutId(), FrameLayout(context), false)
        heading.bind(ItemViewHolder(view), 0)
        // The listener is attached before any updateCounts call; its item count of 10 matches the
        // first count the test passes.
        heading.setToggleListener(object : OnToggleListener {
            override val itemCount = 10
            override fun isExpanded() = true
            override fun onToggle() {}
        })
        // With 10 and 40 the heading shows the history-count string formatted with both numbers;
        // with 0 and 0 below, it switches to the no-messages string instead.
        heading.updateCounts(10, 40)
        assertEquals(context.getString(R.string.messages_heading_history_count, 10, 40),
            view.findViewById<TextView>(R.id.headingText).text.toString())
        heading.updateCounts(0, 0)
        assertEquals(context.getString(R.string.message_you_have_no_messages, "Dr. Ames"),
            view.findViewById<TextView>(R.id.headingText).text.toString())
    }
}
