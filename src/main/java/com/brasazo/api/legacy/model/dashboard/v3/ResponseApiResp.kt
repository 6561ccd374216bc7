/*
 * Serializable response with title, body and a required call-to-action; type defaults to
 * "response".
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.Serializable

@Serializable
data class ResponseApiResp(
    val type: String? = "response",
    val title: String,
    val body: String,
    val cta: CallToActionApiResp,
)
