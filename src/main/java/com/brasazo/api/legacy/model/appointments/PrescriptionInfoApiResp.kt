/*
 * Serializable response holding an optional pharmacy id, an enabled flag and nested pharmacy
 * details.
 */
package com.brasazo.api.legacy.model.appointments

import ids.PharmacyId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding skip absent keys.
 */
@Serializable
data class PrescriptionInfoApiResp(
  @SerialName("pharmacy_id")
  val pharmacyId: PharmacyId? = null,

  val enabled: Boolean? = null,

  @SerialName("pharmacy_info")
  val pharmacyInfo: PharmacyInfoApiResp? = null,
)
