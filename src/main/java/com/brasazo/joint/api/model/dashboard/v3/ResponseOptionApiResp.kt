/*
 * Holds one response option decoded with kotlinx serialization; every field is nullable with a
 * default, so missing JSON keys still decode.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key text maps to text_dep, and a missing type key becomes response-option.
 */
@Serializable
data class ResponseOptionApiResp(
    val id: Long? = null,
    val uuid: String? = null,
    val type: String? = "response-option",
    val slug: String? = null,
    val cta: CallToActionApiResp? = null,
    @SerialName("text")
    val text_dep: String? = null,
    val response: ResponseApiResp? = null,
)
