/*
 * Assessment answer serialized to JSON with snake_case keys set by SerialName; for example,
 * version is written as question_version.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssessmentAnswerBody(
    @SerialName("assessment_id")
    val assessmentId: String,
    @SerialName("contentful_answer_id")
    val answerId: String,
    @SerialName("question_id")
    val questionId: String,
    @SerialName("question_version")
    val version: Long
)
