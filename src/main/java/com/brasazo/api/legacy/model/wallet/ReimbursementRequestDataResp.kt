/*
 * Pairs a required summary with a request list that may arrive as JSON null, which callers must
 * handle apart from an empty list.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReimbursementRequestDataResp(
    val summary: ReimbursementSummaryResp,
    @SerialName("reimbursement_requests")
    val reimbursementRequests: List<ReimbursementRequestResp>?
)
