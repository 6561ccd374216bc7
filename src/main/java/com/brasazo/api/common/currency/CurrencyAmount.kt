/*
 * Serializable money value carrying a currency code, a Long amount and three string renderings of
 * it.
 */
package com.brasazo.api.common.currency

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Multiword properties map to snake_case JSON keys.
 */
@Serializable
data class CurrencyAmount(
    @SerialName("currency_code")
    val currencyCode: String,
    val amount: Long,
    @SerialName("formatted_amount")
    val formattedAmount: String,
    @SerialName("formatted_amount_truncated")
    val formattedAmountTruncated: String,
    @SerialName("raw_amount")
    val rawAmount: String,
)
