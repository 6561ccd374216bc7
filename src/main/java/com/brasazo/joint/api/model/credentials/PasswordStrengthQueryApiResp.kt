/*
 * Holds a password strength response that kotlinx.serialization decodes, mapping snake_case JSON
 * keys onto these properties.
 */
package com.brasazo.joint.api.model.credentials

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires a non-null score, while the other four fields accept JSON null.
 */
@Serializable
data class PasswordStrengthQueryApiResp(
    val score: Double,
    @SerialName("password_strength_score")
    val passwordStrengthScore: Double?,
    @SerialName("password_strength_ok")
    val passwordStrengthOk: Boolean?,
    val feedback: List<String>?,
    @SerialName("password_length")
    val passwordLength: Int?,
)
