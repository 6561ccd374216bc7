/*
 * Maps snake_case JSON keys to per-user message flags; absent flags decode as null, but a missing
 * user_id makes decoding fail.
 */
package com.brasazo.api.legacy.model.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MetaResp(
    @SerialName("is_acknowledged")
    val isAcknowledged: Boolean? = null,
    @SerialName("is_read")
    val isRead: Boolean? = null,
    @SerialName("user_id")
    val userId: Long
)
