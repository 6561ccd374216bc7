/*
 * Serializes the body's one field, smsNumber, under the JSON key sms_phone_number.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MultiFactorAuthenticationEnrollmentApiBody(
  @SerialName("sms_phone_number") val smsNumber: String,
)
