/*
 * Decoded response to submitting a referral code, carrying who used it, when, and a list of
 * values.
 */
package com.brasazo.core.api.objects.payments

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any of the three snake_case keys is missing.
 */
@Serializable
data class SubmitReferralCodeApiResp(
    @SerialName("used_by") val usedBy: Long,
    @SerialName("used_at") val usedAt: ApiDateTime,
    @SerialName("values") val values: List<ReferralCodeValuesApiResp>
)
