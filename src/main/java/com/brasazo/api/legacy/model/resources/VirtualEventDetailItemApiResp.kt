/*
 * Describes one virtual event's details as JSON for kotlinx.serialization, mapping snake_case keys
 * onto properties that are sometimes renamed, such as registration_form_url to signupUrl and
 * what_youll_learn_body to summary.
 */
package com.brasazo.api.legacy.model.resources

import com.brasazo.joint.api.types.ApiDateTime as Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, keys that have defaults may be absent: the image URLs and cadence become null and
 * rsvpRequired becomes false. Every other key, including is_user_registered, must be present or
 * decoding throws.
 */
@Serializable
data class VirtualEventDetailItemApiResp(
    val id: Long,
    @SerialName("host_name") val hostName: String,
    @SerialName("host_specialty") val hostSpecialty: String,
    @SerialName("host_image_url") val hostImageUrl: String? = null,
    @SerialName("registration_form_url") val signupUrl: String,
    @SerialName("rsvp_required") val rsvpRequired: Boolean = false,
    @SerialName("scheduled_start") val startTime: Timestamp,
    @SerialName("scheduled_end") val endTime: Timestamp,
    val cadence: String? = null,
    @SerialName("event_image_url") val eventImageUrl: String? = null,
    val title: String,
    val description: String,
    @SerialName("description_body") val descriptionBody: String,
    @SerialName("what_youll_learn_body") val summary: List<String>,
    @SerialName("what_to_expect_body") val expectations: String,
    @SerialName("is_user_registered") val userRegistered: Boolean
)
