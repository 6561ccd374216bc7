/*
 * Serializable response with a message and a flag, decoded from the JSON key can_retry, saying
 * whether retrying is allowed.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShareWalletPartnerResp(
    val message: String,
    @SerialName("can_retry") val canRetry: Boolean,
)
