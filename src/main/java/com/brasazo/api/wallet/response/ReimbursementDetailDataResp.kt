/*
 * Decodes one reimbursement's details with kotlinx.serialization, with each @SerialName mapping a
 * JSON key to a differently named property and the cost split decoded as a nested
 * CostShareBreakdownResp.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property is nullable or has a default, so decoding fails if any listed key is missing or
 * null.
 */
@Serializable
data class ReimbursementDetailDataResp(
    @SerialName("id")
    val procedureID: Long,
    @SerialName("label")
    val procedureTitle: String,
    @SerialName("service_provider")
    val clinic: String,
    @SerialName("amount")
    val originalCost: Long,
    @SerialName("formatted_amount")
    val formattedCost: String,
    @SerialName("state")
    val reimbursementStatus: String,
    @SerialName("state_description")
    val statusDescription: String,
    @SerialName("created_at_date_formatted")
    val createdAtDate: String,
    @SerialName("service_start_date_formatted")
    val serviceStartDate: String,
    @SerialName("cost_breakdown_details")
    val costShareBreakdownResp: CostShareBreakdownResp
)
