/*
 * Carries reimbursement cost-share amounts as strings decoded from JSON, where only the original
 * claim amount is required and absent optional keys become null.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The property reimbursementExpectedAmount reads the key reimbursement_amount, so the property
 * name does not match the JSON key.
 */
@Serializable
public data class ReimbursementCostShareDetailsResp(
    @SerialName("reimbursement_amount")
    public val reimbursementExpectedAmount: String? = null,
    @SerialName("reimbursement_expected_message")
    public val reimbursementExpectedAmountExplainer: String? = null,
    @SerialName("original_claim_amount")
    public val originalClaimAmount: String,
)
