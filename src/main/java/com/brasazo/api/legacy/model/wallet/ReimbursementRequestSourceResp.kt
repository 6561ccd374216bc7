/*
 * Describes one source attached to a reimbursement request, mapped from snake_case JSON keys; only
 * the id and type must be non-null.
 */
package com.brasazo.api.legacy.model.wallet

import time.Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReimbursementRequestSourceResp(
    @SerialName("source_id")
    val sourceId: String,
    val type: String,
    @SerialName("source_url")
    val url: String?,
    @SerialName("file_name")
    val fileName: String?,
    @SerialName("created_at")
    val created: Timestamp?,
)
