/*
 * Serializable pair of a required variant and an optional clinic, decoded as null when absent.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.Serializable

@Serializable
data class TreatmentStatusResp(
    val clinic: String? = null,
    val variant: String,
)
