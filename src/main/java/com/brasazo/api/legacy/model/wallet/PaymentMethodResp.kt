/*
 * Payment method type and last4 are required when decoding; brand defaults to null when absent.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodResp(
  @SerialName("payment_method_type") val paymentType: String,
  val last4: String,
  val brand: String? = null,
)
