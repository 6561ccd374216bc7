/*
 * Serializable response option that can carry a call-to-action and a nested response.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys still decode; text_dep maps to the key "text".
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
    val role: String? = null,
) {
    /**
     * True only when role equals "cancel"; a null role gives false.
     */
    val isCancelled: Boolean get() = role == "cancel"
}
