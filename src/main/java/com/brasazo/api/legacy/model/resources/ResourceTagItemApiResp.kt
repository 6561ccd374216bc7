/*
 * Decodes one tag from JSON; display_name fills displayName, and all three keys are required.
 */
package com.brasazo.api.legacy.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ResourceTagItemApiResp(
    val id: Long,
    val name: String,
    @SerialName("display_name") val displayName: String
)
