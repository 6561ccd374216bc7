/*
 * Serializable payload pairing a channel id with a message body and the list of attachments sent
 * with it.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.ids.ChannelId
import kotlinx.serialization.Serializable

@Serializable
data class MessageRequest(
    val channelId: ChannelId,
    val body: String,
    val attachments: List<Attachment>
)
