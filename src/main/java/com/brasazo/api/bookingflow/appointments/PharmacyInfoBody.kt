/*
 * Serializable payload pairing a user id and pharmacy id with that pharmacy's PharmacyInfo, under
 * snake_case JSON keys.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PharmacyInfoBody(
  @SerialName("user_id") val userId: Long,
  @SerialName("pharmacy_id") val pharmacyId: String,
  @SerialName("pharmacy_info") val pharmacyInfo: PharmacyInfo,
)
