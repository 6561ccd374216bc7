/*
 * Serializable body carrying a list of capability strings under the JSON key capabilities.
 */
package com.brasazo.api.video

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VideoConnectionBody(
    @SerialName("capabilities")
    val capabilities: List<String>
)
