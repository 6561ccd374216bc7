/*
 * Serializable request body that sends a list of user IDs under the JSON key user_ids.
 */
package com.brasazo.api.legacy.model.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChannelPostApiBody(
    @SerialName("user_ids")
    val userIdsval: List<Long>,
)
