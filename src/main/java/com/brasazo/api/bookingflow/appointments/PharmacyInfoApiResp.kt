/*
 * Pairs a user id with a pharmacy id and optional PharmacyInfo details, read from snake_case JSON
 * keys.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only user_id lacks a default, so decoding fails without it.
 */
@Serializable
data class PharmacyInfoApiResp(
    @SerialName("user_id") val userId: Long,
    @SerialName("pharmacy_id") val pharmacyId: String? = null,
    @SerialName("pharmacy_info") val pharmacyInfo: PharmacyInfo? = null
)
