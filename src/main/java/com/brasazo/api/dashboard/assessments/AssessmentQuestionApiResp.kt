/*
 * Decodes one assessment question: its text, its answer options and a display condition that may
 * be null.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AssessmentQuestionApiResp(
    val body: String,
    @SerialName("display_condition")
    val displayCondition: DisplayCondition?,
    val id: String,
    val options: List<AssessmentAnswerApiResp>
)
