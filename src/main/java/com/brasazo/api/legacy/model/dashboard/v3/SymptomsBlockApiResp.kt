/*
 * Describes a dashboard block that holds a list of symptom cards, as a DashboardItem serialized
 * under the name symptoms; the type key fills the overridden serialName, which also defaults to
 * symptoms.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "symptoms")
data class SymptomsBlockApiResp(
    @SerialName("type")
    override val serialName: String = "symptoms",
    val id: Long? = null,
    @SerialName("card_id")
    val cardId: String? = null,
    val uuid: String? = null,
    val title: String,
    val symptoms: List<SymptomCardApiResp>,
) : DashboardItem
