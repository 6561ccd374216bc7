/*
 * Holds one platform's metadata; every field is optional and decodes to null when missing.
 */
package com.brasazo.joint.api.model.metadata

import kotlinx.serialization.Serializable

@Serializable
data class PlatformInfoApiResp(
    val version: String? = null,
    val practitioner: String? = null,
    val patient: String? = null
)
