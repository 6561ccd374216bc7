/*
 * Decodes one course chapter from JSON, mapping snake_case keys onto properties.
 */
package com.brasazo.api.learn

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing media_type, title or slug fails decoding; other keys default to null.
 */
@Serializable
data class CourseChapterResp(
    val image: CourseImageResp? = null,
    @SerialName("media_type") val mediaType: CourseContentTypeResp,
    val title: String,
    val description: String? = null,
    val slug: String,
    @SerialName("length_in_minutes") val time: Int? = null,
    @SerialName("viewed_at") val viewedAt: String? = null
) {
    companion object
}
