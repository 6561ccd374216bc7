/*
 * Request body carrying the one password to check, serialized under the key password.
 */
package com.brasazo.joint.api.model.credentials

import kotlinx.serialization.Serializable

@Serializable
public data class PasswordStrengthQueryApiBody(
    val password: String,
)
