/*
 * Decodes a saved payment card from JSON, reading the key id into tokenId.
 */
package com.brasazo.api.legacy.model.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodApiResp(
    @SerialName("id")
    val tokenId: String,
    val brand: String,
    val last4: String,
)
