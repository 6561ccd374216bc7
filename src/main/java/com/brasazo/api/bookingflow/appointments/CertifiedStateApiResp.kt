/*
 * Decodes a state's name, numeric id and abbreviation; all three are required keys.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.Serializable

@Serializable
data class CertifiedStateApiResp(
    val name: String,
    val id: Long,
    val abbreviation: String,
)
