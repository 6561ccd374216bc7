package com.brasazo.booking.profile

/**
 * The outcome of an availability request, as the screen's dialog shows it.
 */
data class SendResult(
    val isSuccessful: Boolean,
    val title: String,
    val message: String,
)
