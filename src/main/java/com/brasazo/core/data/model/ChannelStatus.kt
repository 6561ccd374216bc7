package com.brasazo.core.data.model

import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId
import org.threeten.bp.ZonedDateTime

/**
 * The state of one message channel as the member sees it: who is on the other side, how many
 * messages it holds and how many are unread, and what sending needs (a receipt for the wallet
 * channel, prepaid credits for others).
 */
data class ChannelStatus(
    val channelId: ChannelId,
    val practitionerId: PractitionerId?,
    val name: String,
    val participantName: String,
    val userName: String,
    val imageUrl: String,
    val messageCount: Long,
    val unreadCount: Long,
    val messagePreview: String?,
    val lastMessageAt: ZonedDateTime?,
    val isWalletChannel: Boolean,
    val needsReceipt: Boolean,
    val shouldPrepay: Boolean,
    val hasBeenOpened: Boolean? = null,
) {
    val hasUnreadMessages: Boolean
        get() = unreadCount > 0
}
