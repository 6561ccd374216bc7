/*
 * Decodes a reimbursement summary from snake_case JSON keys via kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails unless the maximum, spent and category_breakdown keys are present; other missing
 * keys become null, false or an empty list.
 */
@Serializable
data class ReimbursementSummaryResp(
    @SerialName("reimbursement_request_maximum") val reimbursementRequestMaximum: Long,
    @SerialName("reimbursement_spent") val reimbursementSpent: Long,

    @SerialName("currency_code") val currencyCode: String? = null,
    @SerialName("currency_symbol") val currencySymbol: String? = null,
    @SerialName("category_breakdown")val categoryBreakdown: List<ReimbursementCategoryBreakdownResp>,

    @SerialName("wallet_shareable") val walletShareable: Boolean = false,
    @SerialName("expense_types") val expenseTypes: List<ReimbursementExpenseType> = listOf(),

    )
