/*
 * Serializable estimate summary whose property names differ from their JSON keys; a missing
 * estimate_bill_uuid decodes as null.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EstimatesSummaryResp(
    @SerialName("estimate_text") val title: String,
    @SerialName("total_member_estimate") val estimateCost: String,
    @SerialName("payment_text") val billingText: String,
    @SerialName("estimate_bill_uuid") val estimateBillUuid: String? = null
)
