/*
 * Decodes one required flag telling whether the user has completed the assessment.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UserAssessmentApiResp(
    @SerialName("completed_assessment") val completedAssessment: Boolean,
)
