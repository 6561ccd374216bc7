/*
 * Holds the consent_granted flag, which tells whether automatic billing consent was granted.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AutomaticBillingConsentResp(
    @SerialName("consent_granted") val granted: Boolean,
)
