/*
 * Describes a practitioner's open slots for one product and its price and duration, decoded by
 * kotlinx.serialization from snake_case JSON keys.
 */
package com.brasazo.api.practitioners

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PractitionerAvailabilitiesApiResp(
        @SerialName("practitioner_id") val practitionerId: Long,
        val availabilities: List<PractitionerAvailabilityApiResp>,
        @SerialName("product_id") val productId: Long,
        @SerialName("product_price") val productPrice: Float,
        val duration: Int)
