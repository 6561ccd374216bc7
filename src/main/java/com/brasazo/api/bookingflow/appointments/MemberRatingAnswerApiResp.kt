/*
 * Decodes one answer to a rating question for an appointment and user, mapping snake_case JSON
 * keys onto camelCase properties.
 */
package com.brasazo.api.bookingflow.appointments

import entity.EntityId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * answer_id and text default to null, so JSON missing either key still decodes.
 */
@Serializable
data class MemberRatingAnswerApiResp(
    @SerialName("appointment_id") val appointmentId: Long,
    @SerialName("user_id") val userId: Long,
    @SerialName("question_id") val questionId: EntityId,
    @SerialName("answer_id") val answerId: EntityId? = null,
    val text: String? = null,
)
