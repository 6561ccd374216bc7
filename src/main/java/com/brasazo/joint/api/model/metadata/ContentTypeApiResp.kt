/*
 * Holds a content type's name and its display name, which is read from the JSON key display_name.
 */
package com.brasazo.joint.api.model.metadata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContentTypeApiResp(
    val name: String,
    @SerialName("display_name")
    val displayName: String,
)
