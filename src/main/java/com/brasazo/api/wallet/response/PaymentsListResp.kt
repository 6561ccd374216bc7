/*
 * Serializable payments list with optional upcoming payments and a history read from JSON key
 * "history"; both default to null when absent.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentsListResp(
    val upcoming: List<PaymentResp>? = null,
    @SerialName("history")
    val paymentHistory: PaymentHistory? = null,
)
