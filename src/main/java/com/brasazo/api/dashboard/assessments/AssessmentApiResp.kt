/*
 * Decodes an assessment payload, mapping its snake_case JSON keys onto these properties through
 * SerialName.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * userAssessment defaults to null, so payloads that lack that key still decode.
 */
@Serializable
internal data class AssessmentApiResp(
    @SerialName("contentful_entry_id")
    val contentfulEntryId: String,
    val id: String,
    @SerialName("score_band")
    val scoreBand: Map<String, ScoringApiResp>?,
    val questions: List<AssessmentQuestionApiResp>,
    @SerialName("user_assessment")
    val userAssessment: UserAssessmentApiResp? = null
)
