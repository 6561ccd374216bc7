/*
 * Holds a transaction breakdown with a title, its total cost as text, and its line items.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransactionBreakdown(
    val title: String,
    @SerialName("total_cost")
    val totalCost: String,
    val items: List<TransactionBreakdownItem>
)
