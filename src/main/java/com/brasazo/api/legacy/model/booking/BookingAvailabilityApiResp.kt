/*
 * Carries one practitioner's bookable intervals for one product, with snake_case JSON keys mapped
 * onto Kotlin property names.
 */
package com.brasazo.api.legacy.model.booking

import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BookingAvailabilityApiResp(
    @SerialName("minimum_appointment_interval")
    val appointmentInterval: Int,

    @SerialName("id")
    val practitionerId: PractitionerId,

    val availability: List<BookingAvailabilityIntervalApiResp>,

    @SerialName("product_id")
    val productId: ProductId,
)
