/*
 * Holds one resource item for kotlinx.serialization; description and image become null when absent
 * from input.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.Serializable

@Serializable
data class LibraryV2ResourceItemApiResp(
    val id: Long,
    val title: String,
    val description: String? = null,
    val slug: String,
    val image: ResourceImageApiResp? = null,
)
