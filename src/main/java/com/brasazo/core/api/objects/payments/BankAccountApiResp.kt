/*
 * Decodes bank account data; a missing country becomes null, while last4 and "bank_name" must be
 * present.
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BankAccountApiResp(
    val last4: String,
    val country: String? = null,
    @SerialName("bank_name")
    val bankName: String
)
