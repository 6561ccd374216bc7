/*
 * Decodes the integrity_status field of a verification reply, which may be JSON null.
 */
package com.brasazo.api.legacy.model.credentials

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
internal data class DeviceVerificationResponse(
  @SerialName("integrity_status") val status: String?,
)
