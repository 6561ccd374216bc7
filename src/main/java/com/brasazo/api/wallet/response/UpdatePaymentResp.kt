/*
 * Decodes a response whose only field is a required status string.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.Serializable

@Serializable
data class UpdatePaymentResp(val status: String)
