/*
 * Decoded reply holding a completion flag, read from the key completed_assessment, and scoring
 * text that may be null.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CompletedAssessmentApiResp(
    @SerialName("completed_assessment")
    val completedAssessment: Boolean,
    val scoring: String?
)
