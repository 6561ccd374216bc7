/*
 * Lists the media types a chapter can have, each read from its lowercase JSON name.
 */
package com.brasazo.api.learn

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class CourseContentTypeResp {
    @SerialName("article")
    ARTICLE,

    @SerialName("video")
    VIDEO,

    @SerialName("course")
    COURSE;

    companion object
}
