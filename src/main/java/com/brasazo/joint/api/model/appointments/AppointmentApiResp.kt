package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.model.booking.ProductDataApiResp
import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One appointment as the API sends it; times are UTC date-times, and only id, product and state
 * are required.
 */
@Serializable
data class AppointmentApiResp(
    val id: Long,
    val product: ProductDataApiResp,
    val state: String,
    val privacy: String? = null,
    val video: VideoInfoApiResp? = null,
    @SerialName("scheduled_start") val startTime: ApiDateTime? = null,
    @SerialName("scheduled_end") val endTime: ApiDateTime? = null,
    @SerialName("member_started_at") val memberStartedAt: ApiDateTime? = null,
    @SerialName("member_ended_at") val memberEndedAt: ApiDateTime? = null,
    @SerialName("practitioner_started_at") val practitionerStartedAt: ApiDateTime? = null,
    @SerialName("practitioner_ended_at") val practitionerEndedAt: ApiDateTime? = null,
    @SerialName("pre_session") val memberNote: AppointmentNoteApiResp? = null,
    @SerialName("post_session") val practitionerNote: AppointmentNoteApiResp? = null,
    val ratings: AppointmentRatingsApiResp? = null,
    @SerialName("prescription_info") val prescriptionInfo: PrescriptionInfoApiResp? = null,
    @SerialName("member_rating") val memberRating: AppointmentMemberRatingApiResp? = null,
)
