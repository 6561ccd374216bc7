/*
 * Serializable response tying a practitioner and product to its price, credit count, duration and
 * availability entries.
 */
package com.brasazo.api.legacy.model.user

import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map to properties through SerialName; no field has a default, so every key
 * is required when decoding.
 */
@Serializable
data class PractitionerAvailabilitiesApiResp(
        @SerialName("practitioner_id") val practitionerId: PractitionerId,
        @SerialName("product_id") val productId: ProductId,
        @SerialName("product_price") val productPrice: Float,
        @SerialName("total_available_credits") val totalAvailableCredits: Int,
        val duration: Int,
        val availabilities: List<PractitionerAvailabilityApiResp>
)
