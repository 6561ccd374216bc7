/*
 * Pairs the reimbursement and member responsibility breakdowns of a cost share, with optional
 * credit details and a refund explanation.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Credits and refund explanation default to null, so payloads without those keys still decode.
 */
@Serializable
data class CostShareBreakdownResp(
    @SerialName("reimbursement_breakdown")
    val reimbursementBreakdown: TransactionBreakdown,
    @SerialName("member_responsibility_breakdown")
    val memberResponsibilityBreakdown: TransactionBreakdown,
    @SerialName("credits_details")
    val credits: CostShareCreditDetails? = null,
    @SerialName("refund_explanation")
    val refundExplainer: RefundExplainer? = null,
)
