/*
 * Holds a decoded password-strength reply, mapping snake_case keys onto camelCase properties.
 */
package com.brasazo.api.legacy.model.credentials

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only score is non-nullable and has no default, so its key must be present for decoding to
 * succeed.
 */
@Serializable
public data class PasswordStrengthQueryApiResp(
    val score: Double,
    @SerialName("password_strength_score")
    val passwordStrengthScore: Double?,
    @SerialName("password_strength_ok")
    val passwordStrengthOk: Boolean?,
    val feedback: List<String>?,
    @SerialName("password_length")
    val passwordLength: Int?,
)
