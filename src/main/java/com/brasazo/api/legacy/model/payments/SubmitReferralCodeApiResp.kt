/*
 * JSON reply to a submitted referral code, decoded via kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Timestamp

/**
 * No field has a default, so each key must be present.
 */
@Serializable
data class SubmitReferralCodeApiResp(
    @SerialName("used_by")
    val usedBy: Long,
    @SerialName("used_at")
    val usedAt: Timestamp,
    val values: List<ReferralCodeValuesApiResp>
)
