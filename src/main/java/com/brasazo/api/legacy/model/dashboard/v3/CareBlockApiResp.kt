/*
 * Models the dashboard "care" card for kotlinx.serialization: one practitioner, an optional booked
 * appointment, optional availability slots and up to three call-to-action buttons. Every Timestamp
 * field is read and written through TimestampSerializer.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardItem
import datetime.Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.TimestampSerializer

/**
 * The class-level name "care" matches the default of serialName, which is written under the "type"
 * key. Only title, practitioner and cta have no defaults, so input lacking them fails to decode.
 */
@Serializable
@SerialName("care")
data class CareBlockApiResp(
    @SerialName("type")
    override val serialName: String = "care",
    @SerialName("card_id")
    val cardId: String? = null,
    val uuid: String? = null,
    val title: String,
    val body: String? = null,
    val practitioner: Practitioner,
    val appointment: Appointment? = null,
    val availabilities: List<PractitionerAvailability>? = null,
    val cta: CallToActionApiResp,
    @SerialName("body_cta")
    val bodyCta: CallToActionApiResp? = null,
    @SerialName("alt_cta")
    val alternateCTA: CallToActionApiResp? = null,
    val vertical: String? = null,
) : DashboardItem {

    /**
     * icon is nullable but has no default, so its key must be present in the input, even as null.
     */
    @Serializable
    data class Practitioner(
        val id: Long,
        val icon: String?,
        val name: String,
        val vertical: String? = null,
        @SerialName("is_prescriber")
        val isPrescriber: Boolean,
    )

    @Serializable
    data class Appointment(
        val id: Long,
        @Serializable(with = TimestampSerializer::class)
        val date: Timestamp,
        val minutes: Int,
    )

    /**
     * Start and end are decoded independently, and nothing here checks that start precedes end.
     */
    @Serializable
    data class PractitionerAvailability(
        @SerialName("product_id")
        val productId: Long,
        @Serializable(with = TimestampSerializer::class)
        @SerialName("scheduled_start")
        val scheduledStart: Timestamp,
        @Serializable(with = TimestampSerializer::class)
        @SerialName("scheduled_end")
        val scheduledEnd: Timestamp,
    )
}
