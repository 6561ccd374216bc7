/*
 * Holds one user's answer to a rating question for an appointment, read from and written to JSON
 * under snake_case field names.
 */
package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.types.FlexibleId
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.UserId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * answer_id and text may be missing from the input and then decode as null, but the three id
 * fields must be present.
 */
@Serializable
data class MemberRatingAnswerApiResp(
    @SerialName("appointment_id") val appointmentId: AppointmentId,
    @SerialName("user_id") val userId: UserId,
    @SerialName("question_id") val questionId: FlexibleId,
    @SerialName("answer_id") val answerId: FlexibleId? = null,
    @SerialName("text") val text: String? = null,
)
