/*
 * Serializable request body holding one assessment identifier, encoded under the JSON key
 * assessment_id.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssessmentBody(
    @SerialName("assessment_id")
    val assessmentId: String
)
