/*
 * One breakdown line with its cost as text; original is a Long that defaults to null when the JSON
 * omits it.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransactionBreakdownItem(
    @SerialName("label")
    val label: String,
    @SerialName("cost")
    val cost: String,
    @SerialName("original")
    val originalCost: Long? = null
)
