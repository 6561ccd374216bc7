/*
 * Holds one attachment reference, serialized with its id under the name source_id.
 */
package com.brasazo.api.wallet.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AttachmentSource(
    @SerialName("source_id") val sourceId: String
)
