/*
 * Describes one symptom card decoded from JSON, with the card_id key mapped to cardId; id,
 * card_id, uuid and type have defaults and may be left out, while title, icon and body may not.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SymptomCardApiResp(
    val id: Long? = null,
    @SerialName("card_id")
    val cardId: String? = null,
    val uuid: String? = null,
    val type: String? = "symptom-card",
    val title: String,
    val icon: String?,
    val body: String,
)
