/*
 * Serializable response that carries one referral code as a plain string.
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.Serializable

@Serializable
data class ReferralCodeApiResp(
    val code: String
)
