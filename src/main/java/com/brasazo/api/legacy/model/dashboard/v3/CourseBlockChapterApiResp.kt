/*
 * Decodes one chapter of a course block from JSON with kotlinx.serialization; the chapter length
 * and viewed time become null when their keys are absent.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CourseBlockChapterApiResp(
    val slug: String,
    val title: String,
    @SerialName("media_type") val mediaType: CourseBlockMediaTypeApiResp,
    @SerialName("length_in_minutes") val lengthInMins: Int? = null,
    @SerialName("viewed_at") val viewedAt: String? = null,
)
