/*
 * Decodes one related course item, reading the JSON keys related_content_type and thumbnail into
 * renamed properties.
 */
package com.brasazo.api.learn

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CourseRelatedContentResp(
    val title: String,
    @SerialName("related_content_type") val contentType: CourseContentTypeResp,
    val slug: String,
    @SerialName("thumbnail") val image: CourseImageResp? = null,
    val chapters: List<RelatedChapterResp>? = null
)
