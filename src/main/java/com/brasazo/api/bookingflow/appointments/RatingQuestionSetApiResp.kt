/*
 * Holds one rating question set, mapping snake_case serialized keys onto its fields.
 */
package com.brasazo.api.bookingflow.appointments

import entity.EntityId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RatingQuestionSetApiResp(
	val id: EntityId,
	@SerialName("sort_order") val sortOrder: Int,
	@SerialName("prerequisite_answer_id") val prerequisiteAnswerId: EntityId? = null,
	val questions: List<RatingQuestionApiResp> = emptyList(),
)
