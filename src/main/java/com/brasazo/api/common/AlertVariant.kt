package com.brasazo.api.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of an alert:
 * - `informational` — neutral information
 * - `success` — a positive outcome
 * - `warning` — something needs attention
 * - `error` — something went wrong
 */
@Serializable
enum class AlertVariant {
    /**
     * JSON carries lowercase names; the SerialName string, not the constant name, is what gets
     * encoded and decoded.
     */
    @SerialName("informational")
    INFORMATIONAL,
    @SerialName("success")
    SUCCESS,
    @SerialName("warning")
    WARNING,
    @SerialName("error")
    ERROR
}
