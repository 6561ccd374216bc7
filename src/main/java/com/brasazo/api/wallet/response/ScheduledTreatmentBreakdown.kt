/*
 * Decodes a scheduled treatment's cost breakdown with a title, a textual total and its line items.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so all three keys must be present.
 */
@Serializable
data class ScheduledTreatmentBreakdown(
    val title: String,
    @SerialName("total_cost")
    val totalCost: String,
    val items: List<TransactionBreakdownItem>,
)
