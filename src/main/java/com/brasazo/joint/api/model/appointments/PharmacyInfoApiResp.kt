package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.types.FlexibleULong
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A pharmacy as the pharmacy directory describes it; keys are PascalCase and every one may be
 * absent.
 */
@Serializable
data class PharmacyInfoApiResp(
    @SerialName("PharmacyId") val pharmacyId: FlexibleULong? = null,
    @SerialName("StoreName") val storeName: String? = null,
    @SerialName("Address1") val address1: String? = null,
    @SerialName("Address2") val address2: String? = null,
    @SerialName("City") val city: String? = null,
    @SerialName("State") val state: String? = null,
    @SerialName("ZipCode") val postalCode: String? = null,
    @SerialName("PrimaryPhone") val primaryPhone: String? = null,
    @SerialName("PrimaryPhoneType") val primaryPhoneType: String? = null,
    @SerialName("PrimaryFax") val primaryFax: String? = null,
)
