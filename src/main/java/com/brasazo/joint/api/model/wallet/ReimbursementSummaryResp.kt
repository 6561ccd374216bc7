package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Totals of a wallet in cents: what was reimbursed and what is left, with the spend per category.
 */
@Serializable
data class ReimbursementSummaryResp(
    @SerialName("currency_code") val currency: String? = null,
    @SerialName("reimbursement_spent") val amountUsed: Long,
    @SerialName("reimbursement_remaining") val amountRemaining: Long,
    @SerialName("category_breakdown") val categoryBreakdowns: List<ReimbursementCategoryBreakdownResp> = listOf(),
)
