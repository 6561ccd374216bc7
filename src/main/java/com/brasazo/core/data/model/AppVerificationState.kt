package com.brasazo.core.data.model

import kotlinx.serialization.Serializable

/**
 * When the start-up checks last passed (epoch milliseconds): device attestation, minimum app
 * version and device PIN; [pinRefused] records a member who declined to set a PIN.
 */
@Serializable
data class AppVerificationState(
    val deviceCheckedAt: Long? = null,
    val appCheckedAt: Long? = null,
    val pinCheckedAt: Long? = null,
    val pinRefused: Boolean? = null,
)
