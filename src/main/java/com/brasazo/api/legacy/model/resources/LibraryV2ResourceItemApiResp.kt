/*
 * Describes one library resource item decoded by kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without id, title or slug; the rest default to null.
 */
@Serializable
data class LibraryV2ResourceItemApiResp(
    val id: Long,
    val title: String,
    val description: String? = null,
    val slug: String,
    val image: ResourceImageApiResp? = null,
    @SerialName("estimated_read_time_minutes") val estimatedReadTimeMins: Int? = null
)
