/*
 * Holds child details decoded from JSON; each field defaults to null, so missing keys still
 * decode.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.Serializable

@Serializable
data class ChildInfoApiResp(
    val birthday: String? = null,
    val id: String? = null,
    val name: String? = null,
    val gender: String? = null,
)
