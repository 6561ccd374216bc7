/*
 * Carries a reimbursement summary decoded by kotlinx.serialization, mapping each JSON key named in
 * SerialName onto a differently named property, with amounts kept as text.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field but the cost-breakdown flag defaults to null, so those keys may be absent; the flag
 * has no default, so decoding fails when it is missing.
 */
@Serializable
data class ReimbursementSummaryResp(
    @SerialName("title")
    val title: String? = null,
    @SerialName("reimbursement_text")
    val reimbursementLabel: String? = null,
    @SerialName("expected_reimbursement_amount")
    val reimbursementCost: String? = null,
    @SerialName("original_claim_text")
    val reimbursementOriginalLabel: String? = null,
    @SerialName("original_claim_amount")
    val reimbursementOriginalCost: String? = null,
    @SerialName("reimbursement_request_uuid")
    val reimbursementUuid: String? = null,
    @SerialName("details_text")
    val explainer: String? = null,
    @SerialName("has_cost_breakdown_available")
    val isCostBreakdownDataAvailable: Boolean,
)
