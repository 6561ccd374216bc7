package com.brasazo.api.legacy.model.appointments

import ids.EntityId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing questions decode as an empty list, and a missing prerequisite_answer_id as null.
 */
@Serializable
data class RatingQuestionSetApiResp(
    val id: EntityId,
    @SerialName("sort_order")
    val sortOrder: Int,
    @SerialName("prerequisite_answer_id")
    val prerequisiteAnswerId: EntityId? = null,
    val questions: List<RatingQuestionApiResp> = emptyList(),
)
