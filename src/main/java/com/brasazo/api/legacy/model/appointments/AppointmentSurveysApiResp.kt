/*
 * Decodes a response with an optional cancellation_survey object, which is null when the key is
 * absent.
 */
package com.brasazo.api.legacy.model.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppointmentSurveysApiResp(
  @SerialName("cancellation_survey")
  val cancellationSurvey: CancellationSurveyApiResp? = null,
)
