/*
 * Decodes one resource item from JSON; only title and slug are required, and every other key may
 * be absent, which leaves its field null.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceItemApiResp(
    val resourceId: Long? = null,
    val id: Long? = null,
    @SerialName("assessment_id") val assessmentId: Long? = null,
    @SerialName("content_type") val contentType: String? = null,
    val title: String,
    @SerialName("sub_header") val subHeader: String? = null,
    val description: String? = null,
    val instructor: String? = null,
    @SerialName("length") val duration: String? = null,
    val slug: String,
    val image: ResourceImageApiResp? = null,
    @SerialName("estimated_read_time_minutes") val estimatedReadTimeMins: Int? = null
)
