/*
 * Holds three optional image variant strings, each allowed to be missing or null.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.Serializable

@Serializable
data class ResourceImageApiResp(
    val original: String? = null,
    val hero: String? = null,
    val thumbnail: String? = null
)
