/*
 * Serializable pharmacy that maps the JSON keys name and url to pharmacyName and pharmacyUrl.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PharmacyResp(
  @SerialName("name") val pharmacyName: String,
  @SerialName("url") val pharmacyUrl: String,
)
