/*
 * Serializable record pairing a section's id and names with its list of resource items.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON key display_name maps to displayName; every other key matches its property name.
 */
@Serializable
data class TagSectionApiResp(
    val id: Long,
    val name: String,
    @SerialName("display_name") val displayName: String,
    val resources: List<LibraryV2ResourceItemApiResp>,
)
