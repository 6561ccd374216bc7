/*
 * Holds one pharmacy's contact and address details for kotlinx.serialization, mapping its
 * PascalCase JSON keys to camelCase Kotlin properties.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is a nullable String defaulting to null, so decoding does not fail when any key
 * is absent.
 */
@Serializable
data class PharmacyInfo(
    @SerialName("PrimaryPhone") val primaryPhone: String? = null,
    @SerialName("Address2") val address2: String? = null,
    @SerialName("City") val city: String? = null,
    @SerialName("State") val state: String? = null,
    @SerialName("Address1") val address1: String? = null,
    @SerialName("PrimaryFax") val primaryFax: String? = null,
    @SerialName("PrimaryPhoneType") val primaryPhoneType: String? = null,
    @SerialName("PharmacyId") val pharmacyId: String? = null,
    @SerialName("StoreName") val storeName: String? = null,
    @SerialName("ZipCode") val zipCode: String? = null
)
