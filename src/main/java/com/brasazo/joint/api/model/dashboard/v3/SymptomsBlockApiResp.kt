/*
 * Dashboard block decoded with kotlinx.serialization, holding a required title and symptom cards,
 * plus optional identifiers.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class serial name matches the "type" field's default, symptoms.
 */
@Serializable
@SerialName("symptoms")
data class SymptomsBlockApiResp(
    @SerialName("type")
    override val serialName: String = "symptoms",
    val id: Long? = null,
    @SerialName("card_id")
    val cardId: String? = null,
    val uuid: String? = null,
    val title: String,
    val symptoms: List<SymptomCardApiResp>,
) : DashboardV3Marker
