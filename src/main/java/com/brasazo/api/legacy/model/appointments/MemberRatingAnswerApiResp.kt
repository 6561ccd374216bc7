/*
 * Models one user's answer to one question for an appointment, keyed by snake_case JSON names.
 */
package com.brasazo.api.legacy.model.appointments

import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.UserId
import entity.EntityId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer ID and text may each be absent, decoding as null.
 */
@Serializable
data class MemberRatingAnswerApiResp(
    @SerialName("appointment_id")
    val appointmentId: AppointmentId,
    @SerialName("user_id")
    val userId: UserId,
    @SerialName("question_id")
    val questionId: EntityId,
    @SerialName("answer_id")
    val answerId: EntityId? = null,
    val text: String? = null,
)
