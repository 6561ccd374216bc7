/*
 * Serializable request body that sends one referral code under the JSON key referral_code.
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubmitReferralCodeApiBody(
    @SerialName("referral_code")
    val referralCode: String
)
