/*
 * Serializable currency description decoded from JSON, with each snake_case key mapped onto a
 * camelCase property.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CurrencyResp(
    @SerialName("currency_code") val currencyCode: String,
    @SerialName("minor_unit") val minorUnit: Int,
    @SerialName("display_name") val displayName: String
)
