/*
 * Holds one answer option of a rating question, decoded from JSON, where a missing text stays
 * null.
 */
package com.brasazo.api.bookingflow.appointments

import ids.EntityId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RatingQuestionAnswerApiResp(
    val id: EntityId,
    @SerialName("sort_order")
    val sortOrder: Int,
    val text: String? = null,
)
