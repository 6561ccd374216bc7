package com.brasazo.api.legacy.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One tag section: a tag's id and names + its resources. */
@Serializable
data class TagSectionApiResp(
    val id: Long,
    val name: String,
    @SerialName("display_name") val displayName: String,
    val resources: List<LibraryV2ResourceItemApiResp>,
)
