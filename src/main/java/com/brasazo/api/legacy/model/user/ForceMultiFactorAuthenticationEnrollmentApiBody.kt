/*
 * Serializable body pairing a required SMS phone number (sms_phone_number) with a JWT (jwt) that
 * may be null.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ForceMultiFactorAuthenticationEnrollmentApiBody(
        @SerialName("sms_phone_number")
        val smsNumber: String,
        @SerialName("jwt")
        val jwtToken: String?
)
