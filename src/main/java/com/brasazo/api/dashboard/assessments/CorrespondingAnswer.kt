/*
 * Serializable holder for one answer ID, mapped to the JSON key contentful_answer_id.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CorrespondingAnswer(
    @SerialName("contentful_answer_id")
    val contentfulAnswerId: String
)
