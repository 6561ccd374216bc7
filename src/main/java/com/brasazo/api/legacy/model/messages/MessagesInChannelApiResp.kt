/*
 * Holds one decoded page of channel messages, pairing the pagination block with that page's
 * message list; both fields are required.
 */
package com.brasazo.api.legacy.model.messages

import com.brasazo.api.common.PaginationInfoApiResp
import kotlinx.serialization.Serializable

@Serializable
internal data class MessagesInChannelApiResp(
    val pagination: PaginationInfoApiResp,
    val data: List<MessageApiResp>
)
