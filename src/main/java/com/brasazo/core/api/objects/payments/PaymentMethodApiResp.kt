/*
 * Serializable payment method record with three required string fields.
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodApiResp(
    @SerialName("id")
    val tokenId: String,
    val brand: String,
    val last4: String
)
