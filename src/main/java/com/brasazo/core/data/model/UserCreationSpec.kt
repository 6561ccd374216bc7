/*
 * Collects sign-up fields for a new user; source defaults to "android" and sponsor is optional.
 */
package com.brasazo.core.data.model

data class UserCreationSpec(
    val firstName: String,
    val middleName: String,
    val lastName: String,
    val email: String,
    val password: String,
    val source: String = "android",
    val enterprise: Boolean,
    val sponsor: String? = null,
    val agreementsAccepted: Boolean
)
