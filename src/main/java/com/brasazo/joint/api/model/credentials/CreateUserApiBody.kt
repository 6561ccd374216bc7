package com.brasazo.joint.api.model.credentials

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A new member's sign-up.
 */
@Serializable
data class CreateUserApiBody(
    @SerialName("first_name") val firstName: String,
    @SerialName("middle_name") val middleName: String,
    @SerialName("last_name") val lastName: String,
    val email: String,
    val password: String,
    val source: String,
    @SerialName("agreements_accepted") val agreementsAccepted: Boolean,
)
