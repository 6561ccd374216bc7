/*
 * Describes one rating questionnaire decoded from API JSON with kotlinx.serialization, mapping
 * snake_case keys onto Kotlin properties and holding its question sets as RatingQuestionSetApiResp
 * items.
 */
package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.types.FlexibleId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and sortOrder have no defaults, so JSON missing either key fails to decode; absent text
 * fields become null and absent lists become empty.
 */
@Serializable
data class RatingQuestionnaireApiResp(
    val id: FlexibleId,
    val name: String? = null,
    @SerialName("title_text") val titleText: String? = null,
    @SerialName("description_text") val descriptionText: String? = null,
    @SerialName("sort_order") val sortOrder: Int,
    @SerialName("trigger_answer_ids") val triggerAnswerIds: List<FlexibleId> = emptyList(),
    @SerialName("question_sets") val questionSets: List<RatingQuestionSetApiResp> = emptyList(),
)
