/*
 * Declares the kotlinx.serialization model for a care block in the v3 dashboard payload. The block
 * requires a title, a practitioner and a call to action, and may also carry an appointment and a
 * list of availability slots. Nested types map snake_case JSON keys through SerialName, and every
 * timestamp is decoded with UtcApiDateTimeSerializer.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import com.brasazo.joint.api.types.ApiDateTime
import com.brasazo.joint.api.types.UtcApiDateTimeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName "care" is this subclass's name in polymorphic decoding. serialName reads the "type"
 * key and defaults to "care". title, practitioner and cta have no defaults, so input missing any
 * of them fails to decode.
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
) : DashboardV3Marker {
    /**
     * All fields except vertical are required, and a non-integer id fails to decode into the Long.
     */
    @Serializable
    data class Practitioner(
        @SerialName("id")
        val id: Long,
        @SerialName("icon")
        val icon: String,
        @SerialName("name")
        val name: String,
        val vertical: String? = null,
        @SerialName("is_prescriber")
        val isPrescriber: Boolean,
    )

    /**
     * id, date and minutes are all required, so a partial appointment object fails to decode.
     */
    @Serializable
    data class Appointment(
        val id: Long,
        @Serializable(with = UtcApiDateTimeSerializer::class)
        val date: ApiDateTime,
        val minutes: Int
    )

    /**
     * Start and end are decoded independently, and nothing here checks that scheduledEnd falls
     * after scheduledStart.
     */
    @Serializable
    data class PractitionerAvailability(
        @SerialName("product_id")
        val productId: Long,
        @SerialName("scheduled_start")
        @Serializable(with = UtcApiDateTimeSerializer::class)
        val scheduledStart: ApiDateTime,
        @SerialName("scheduled_end")
        @Serializable(with = UtcApiDateTimeSerializer::class)
        val scheduledEnd: ApiDateTime
    )
}
