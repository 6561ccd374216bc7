/*
 * Serializable wallet response pairing a list of eligible entries with enrolled entries.
 */
package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.Serializable

/**
 * Neither property has a default, so decoding fails if either key is missing.
 */
@Serializable
data class WalletApiResp (
    val eligible: List<WalletEligibleApiResp>,
    val enrolled: List<WalletEnrollmentApiResp>
)
