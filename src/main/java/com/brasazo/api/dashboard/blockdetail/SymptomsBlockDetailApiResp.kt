/*
 * Kotlinx-serializable model of the symptoms dashboard block: a title, symptom entries, optional
 * help text and a call-to-action.
 */
package com.brasazo.api.dashboard.blockdetail

import com.brasazo.api.dashboard.block.DashboardV4CtaResp
import dashboard.DashboardBlock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing "symptoms" key decodes to an empty list and a missing "help_text" key to null, but
 * title and cta are required.
 */
@Serializable
@SerialName("symptoms")
internal data class SymptomsBlockDetailApiResp(
    val title: String,
    val symptoms: List<SymptomResp> = emptyList(),
    @SerialName("help_text") val helpText: String? = null,
    val cta: DashboardV4CtaResp,
) : DashboardBlock {
    /**
     * The icon URL is read from the JSON key "icon".
     */
    @Serializable
    internal data class SymptomResp(
        @SerialName("icon") val iconUrl: String,
        val title: String,
        val body: String,
    )
}
