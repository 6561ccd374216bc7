/*
 * Answer record read from JSON, with property names used unchanged as keys.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.Serializable

@Serializable
data class AssessmentAnswerApiResp(
    val id: String,
    val label: String,
    val value: String,
    val version: Long
)
