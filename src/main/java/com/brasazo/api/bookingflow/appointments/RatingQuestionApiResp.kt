/*
 * Models a rating question decoded from JSON, with its type, its required flag and optional answer
 * options, each carrying its own sort_order.
 */
package com.brasazo.api.bookingflow.appointments

import ids.EntityId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only label and answers may be absent from the JSON; the other fields must be present to decode.
 */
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
