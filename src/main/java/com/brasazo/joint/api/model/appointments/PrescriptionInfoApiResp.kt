/*
 * Models a prescription response for kotlinx.serialization, mapping snake_case JSON keys onto
 * nullable properties.
 */
package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.types.FlexibleULong
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so JSON that lacks any of these keys still decodes instead of
 * failing.
 */
@Serializable
data class PrescriptionInfoApiResp(
    @SerialName("pharmacy_id")
    val pharmacyId: FlexibleULong? = null,
    val enabled: Boolean? = null,
    @SerialName("pharmacy_info") val pharmacyInfo: PharmacyInfoApiResp? = null,
)
