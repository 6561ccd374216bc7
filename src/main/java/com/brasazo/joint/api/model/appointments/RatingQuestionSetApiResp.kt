/*
 * Holds an ordered set of rating questions decoded from JSON, with snake_case keys mapped by
 * SerialName.
 */
package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.types.FlexibleId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing prerequisite_answer_id decodes as null, and a missing questions list decodes as empty.
 */
@Serializable
data class RatingQuestionSetApiResp(
    val id: FlexibleId,
    @SerialName("sort_order")
    val sortOrder: Int,
    @SerialName("prerequisite_answer_id")
    val prerequisiteAnswerId: FlexibleId? = null,
    val questions: List<RatingQuestionApiResp> = emptyList(),
)
