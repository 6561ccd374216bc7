/*
 * Serializes a package name and integrity token into snake_case JSON keys for a device
 * verification request.
 */
package com.brasazo.api.legacy.model.credentials

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
internal data class DeviceVerificationRequestBody(
  @SerialName("package_name") val packageName: String,
  @SerialName("integrity_token") val integrityToken: String,
)
