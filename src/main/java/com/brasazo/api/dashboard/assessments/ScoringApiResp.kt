/*
 * Models a scoring response with header text, description lines, a nested action object and a list
 * of resource links.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ScoringApiResp(
    val header: String,
    val cta: CtaActionApiResp,
    @SerialName("resource_header") val resourceHeader: String,
    val desc: List<String>,
    @SerialName("resource_links") val resourceLinks: List<ResourceApiResp>,
)
