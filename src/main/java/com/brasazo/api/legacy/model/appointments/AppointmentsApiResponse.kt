/*
 * Decodes a response whose required data array lists appointment records.
 */
package com.brasazo.api.legacy.model.appointments

import kotlinx.serialization.Serializable

@Serializable
internal class AppointmentsApiResponse(
  val data: List<AppointmentApiResp>,
)
