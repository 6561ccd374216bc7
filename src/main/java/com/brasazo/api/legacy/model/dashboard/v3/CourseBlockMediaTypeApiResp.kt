/*
 * Maps the JSON strings "video" and "article" to the two media kinds a chapter can have.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class CourseBlockMediaTypeApiResp {
    @SerialName("video")
    VIDEO,
    @SerialName("article")
    ARTICLE,
}
