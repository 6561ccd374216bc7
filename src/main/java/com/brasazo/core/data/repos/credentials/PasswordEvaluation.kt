/*
 * Holds the result for one password: its strength against a maximum, a display color, whether it
 * is acceptable, and a criticism string resource.
 */
package com.brasazo.core.data.repos.credentials

data class PasswordEvaluation(
    val password: String,
    val strength: Double,
    val maxStrength: Double,
    val color: Int,
    val acceptable: Boolean,
    val criticism: Int,
    val feedback: List<String>
)
