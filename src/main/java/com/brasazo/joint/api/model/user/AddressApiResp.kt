/*
 * Holds a postal address decoded from JSON, mapping the street_address and zip_code keys to
 * camelCase properties; all five fields are required.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddressApiResp(
    @SerialName("street_address")
    val streetAddress: String,
    val city: String,
    val state: String,
    @SerialName("zip_code")
    val zipCode: String,
    val country: String,
)
