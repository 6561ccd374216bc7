/*
 * Holds one rating questionnaire decoded with kotlinx.serialization, mapping snake_case JSON keys
 * to properties and nesting its question sets.
 */
package com.brasazo.api.legacy.model.appointments

import entity.EntityId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Input must carry id and sortOrder; omitted texts decode as null and omitted lists as empty.
 */
@Serializable
data class RatingQuestionnaireApiResp(
    val id: EntityId,
    val name: String? = null,
    @SerialName("title_text")
    val titleText: String? = null,
    @SerialName("description_text")
    val descriptionText: String? = null,
    @SerialName("sort_order")
    val sortOrder: Int,
    @SerialName("trigger_answer_ids")
    val triggerAnswerIds: List<EntityId> = emptyList(),
    @SerialName("question_sets")
    val questionSets: List<RatingQuestionSetApiResp> = emptyList(),
)
