/*
 * Serializable record pairing a user id and organization id with a phone number, all read from
 * snake_case JSON keys.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
/**
 * Inbound phone support information
 */
data class InboundPhoneSupportResp(
    @SerialName("user_id") val userId: Long,
    @SerialName("organization_id") val orgId: Long,
    @SerialName("inbound_phone_number") val inboundPhoneNumber: String
)
