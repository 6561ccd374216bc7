/*
 * Holds one reimbursement category decoded from JSON by kotlinx.serialization.
 */
package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If the JSON has no maximum key, the maximum is null instead of a decoding error.
 */
@Serializable
data class ReimbursementCategoryResp(
    val id: String,
    val label: String,
    @SerialName("reimbursement_request_category_maximum")
    val categoryReimbursementMaximum: Long? = null,
)
