package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Model for a question reported as answered
 */
@Serializable
internal data class ReportedCompletedAssessmentApiResp(
    @SerialName("assessment_id") val assessmentId: String,
    @SerialName("assessment_slug") val assessmentSlug: String,
    @SerialName("question_id") val questionId: String,
    @SerialName("question_version") val version: Long
)
