/*
 * Request body pairing a date of birth with an email, both sent as plain strings.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PartnerBody(
    @SerialName("date_of_birth")
    val dob: String,
    @SerialName("email")
    val email: String
)
