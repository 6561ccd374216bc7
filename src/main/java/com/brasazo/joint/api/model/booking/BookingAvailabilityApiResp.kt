/*
 * Maps one JSON availability response onto typed fields, renaming snake_case keys to Kotlin
 * property names.
 */
package com.brasazo.joint.api.model.booking

import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding uses the SerialName keys, not the property names, so the JSON key id fills
 * practitionerId.
 */
@Serializable
data class BookingAvailabilityApiResp(
    @SerialName("minimum_appointment_interval")
    val appointmentInterval: Int,
    @SerialName("id") val practitionerId: PractitionerId,
    @SerialName("availability")
    val availability: List<BookingAvailabilityIntervalApiResp>,
    @SerialName("product_id") val productId: ProductId,
)
