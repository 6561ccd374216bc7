/*
 * Serializable response pairing a type with an integer value; description may be omitted.
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.Serializable

@Serializable
data class ReferralCodeValuesApiResp(
    val type: String,
    val value: Int,
    val description: String? = null
)
