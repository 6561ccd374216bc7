/*
 * Holds one rating question decoded by kotlinx.serialization; the JSON key sort_order fills
 * sortOrder, and a missing label or answers decodes as null.
 */
package com.brasazo.api.legacy.model.appointments

import ids.EntityId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RatingQuestionApiResp(
    val id: EntityId,
    @SerialName("sort_order")
    val sortOrder: Int,
    val label: String? = null,
    val type: RatingQuestionTypeApiResp,
    val required: Boolean,
    val answers: List<RatingQuestionAnswerApiResp>? = null,
)
