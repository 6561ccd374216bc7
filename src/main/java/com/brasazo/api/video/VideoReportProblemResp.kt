/*
 * Decodes a problem-report payload: header and title text around a list of QuestionResp entries.
 */
package com.brasazo.api.video

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VideoReportProblemResp(
    @SerialName("header_text")
    val headerText: String,
    val questions: List<QuestionResp>,
    @SerialName("title_text")
    val titleText: String,
)
