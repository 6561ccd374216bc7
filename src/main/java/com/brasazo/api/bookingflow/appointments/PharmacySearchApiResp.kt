/*
 * Decodes a JSON object whose data array holds PharmacyInfo entries.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.Serializable

@Serializable
internal data class PharmacySearchApiResp(
  val data: List<PharmacyInfo>,
)
