/*
 * Holds a list of PaymentResp results; a missing results key decodes as an empty list.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.Serializable

@Serializable
data class PaymentHistory (val results: List<PaymentResp> = emptyList())
