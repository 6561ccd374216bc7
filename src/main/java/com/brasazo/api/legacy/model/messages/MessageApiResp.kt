/*
 * Serializable message response in which id, author and body are required, while createdAt,
 * attachments and meta default to null when absent from the JSON.
 */
package com.brasazo.api.legacy.model.messages

import com.brasazo.api.legacy.model.user.UserApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MessageApiResp(
    val id: Long,
    @SerialName("created_at")
    val createdAt: String? = null,
    val author: UserApiResp,
    val body: String,
    val attachments: List<AttachmentApiResp>? = null,
    val meta: List<MetaResp>? = null,
)
