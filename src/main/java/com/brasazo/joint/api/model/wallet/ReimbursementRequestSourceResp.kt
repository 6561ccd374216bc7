/*
 * Holds one reimbursement request source read from JSON by kotlinx.serialization.
 */
package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing "id" decodes as 1, while "type" and "source_id" must be present.
 */
@Serializable
data class ReimbursementRequestSourceResp(
    val id: Long? = 1,
    val type: String,
    @SerialName("source_id")
    val sourceId: String
)
