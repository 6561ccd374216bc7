/*
 * Holds one symptom card decoded from JSON by kotlinx.serialization, reading the JSON key card_id
 * into cardId.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without title, icon and body; a missing type becomes "symptom-card" and other
 * missing fields become null.
 */
@Serializable
data class SymptomCardApiResp (
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val type: String? = "symptom-card",
    val title: String,
    val icon: String,
    val body: String
)
