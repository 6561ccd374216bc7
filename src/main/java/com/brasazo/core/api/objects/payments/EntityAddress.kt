/*
 * Serializable address of four required strings, where postalCode maps to and from the postal_code
 * key.
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class EntityAddress(
    val line1 : String, val city : String, val state : String, @SerialName("postal_code") val postalCode: String
)
