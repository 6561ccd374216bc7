/*
 * Request payload carrying only a completion flag, serialized under the key completed_assessment.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CompletedAssessmentBody(
    @SerialName("completed_assessment")
    val completedAssessment: Boolean
)
