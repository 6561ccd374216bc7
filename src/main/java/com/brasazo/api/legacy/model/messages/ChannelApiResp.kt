package com.brasazo.api.legacy.model.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Container class for a channel, its participants and its last message.
 */
@Serializable
data class ChannelApiResp(
    val id: Long,
    val name: String,
    val internal: Boolean,
    @SerialName("new_messages")
    val newMessages: Long,
    @SerialName("total_messages")
    val totalMessages: Long,
    val participants: List<ParticipantInfoApiResp>? = null,
    @SerialName("last_message")
    val lastMessage: MessageApiResp? = null,
    @SerialName("wallet_id")
    val walletId: String? = null,
    @SerialName("reply_sla_user_message")
    val timeToReplyMessage: String? = null,
    @SerialName("can_accept_messages")
    val canAcceptMessages: Boolean = true
)
