/*
 * Decodes a multi-factor authentication reply from JSON; every field is nullable and becomes null
 * when its key is absent.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MultiFactorAuthenticationApiResp(
  @SerialName("success") val isSuccessful: Boolean? = null,
  val action: String? = null,
  val message: String? = null,
  @SerialName("jwt") val token: String? = null,
  @SerialName("sms_phone_number_last_four") val smsPhoneNumberLastFourDigits: String? = null,
)
