/*
 * Decodes an appointment from API JSON with kotlinx.serialization, mapping snake_case keys to
 * properties through SerialName and turning the time fields into Timestamp values with
 * InstantSerializer. Only id, product and state have no default, so a payload without one of them
 * fails to decode, while each other absent key leaves its property null.
 */
package com.brasazo.api.legacy.model.appointments

import com.brasazo.api.bookingflow.NeedApiResp
import com.brasazo.api.legacy.model.booking.ProductDataApiResp
import serializers.InstantSerializer
import datetime.Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * State and appointment type stay raw strings, so a value the client has no case for still decodes
 * instead of failing the whole object.
 */
@Serializable data class AppointmentApiResp(
    val id: Long,
    val product: ProductDataApiResp,
    val video: VideoInfoApiResp? = null,
    val need: NeedApiResp? = null,
    @SerialName("state") val appointmentState: String,
    @SerialName("scheduled_start") @Serializable(with = InstantSerializer::class)
    val scheduledStart: Timestamp? = null,
    @SerialName("scheduled_end") @Serializable(with = InstantSerializer::class)
    val scheduledEnd: Timestamp? = null,
    @SerialName("member_started_at") @Serializable(with = InstantSerializer::class)
    val memberStartedAt: Timestamp? = null,
    @SerialName("member_ended_at") @Serializable(with = InstantSerializer::class)
    val memberEndedAt: Timestamp? = null,
    @SerialName("practitioner_ended_at") @Serializable(with = InstantSerializer::class)
    val practitionerEndedAt: Timestamp? = null,
    @SerialName("practitioner_started_at") @Serializable(with = InstantSerializer::class)
    val practitionerStartedAt: Timestamp? = null,
    @SerialName("pre_session") val preSession: AppointmentNoteApiResp? = null,
    @SerialName("post_session") val postSession: AppointmentNoteApiResp? = null,
    val ratings: AppointmentRatingsApiResp? = null,
    @SerialName("prescription_info") val prescriptionInfo: PrescriptionInfoApiResp? = null,
    @SerialName("appointment_type") val appointmentType: String? = null,
    @SerialName("member_rating") val memberRating: AppointmentMemberRatingApiResp? = null,
    @SerialName("surveys") val surveys: AppointmentSurveysApiResp? = null,
) {
    // The empty companion gives other code a receiver for extension functions called as
    // AppointmentApiResp.something.
    companion object
}
