/*
 * Serializable request body that posts a message's text together with a list of attached asset
 * IDs.
 */
package com.brasazo.api.legacy.model.messages

import com.brasazo.joint.model.ids.AssetId
import kotlinx.serialization.Serializable

@Serializable
data class MessagePostApiBody(
    val body: String,
    val attachments: List<AssetId>,
)
