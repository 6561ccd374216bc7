/*
 * Uses the same JSON keys as TransactionBreakdownItem, but decodes cost as a Long instead of text;
 * original stays optional.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransactionDetailBreakdownResp(
    @SerialName("label")
    val label: String,
    @SerialName("cost")
    val cost: Long,
    @SerialName("original")
    val originalCost: Long? = null
)
