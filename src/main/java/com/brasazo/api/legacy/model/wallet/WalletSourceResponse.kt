/*
 * Serializable response describing a source file by its name, creation time (ApiDateTime, imported
 * as Timestamp) and source URL.
 */
package com.brasazo.api.legacy.model.wallet

import com.brasazo.joint.api.types.ApiDateTime as Timestamp
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class WalletSourceResponse(
    @SerialName("file_name") val fileName: String,
    @SerialName("created_at") val createdAt: Timestamp,
    @SerialName("source_url") val sourceUrl: String,
)
