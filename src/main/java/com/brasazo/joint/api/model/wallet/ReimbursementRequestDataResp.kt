/*
 * Holds a decoded reimbursement payload: one summary plus its list of requests.
 */
package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "reimbursement_requests" fills reimbursementRequests; summary uses its own name.
 */
@Serializable
data class ReimbursementRequestDataResp(
    val summary: ReimbursementSummaryResp,
    @SerialName("reimbursement_requests") val reimbursementRequests: List<ReimbursementRequestResp>,
)
