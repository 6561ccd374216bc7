/*
 * Serializable payment block: a variant, whether to show the benefit amount, and an error count.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentBlock(
  val variant: String,
  @SerialName("show_benefit_amount") val showBenefitAmount: Boolean,
  @SerialName("num_errors") val numErrors: Int,
)
