/*
 * Maps the course API response, renaming member_status and related. If absent, image, callout and
 * related content decode to null, while registration status decodes to NOT_STARTED.
 */
package com.brasazo.api.learn

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CourseApiResp(
    val slug: String,
    val title: String,
    val description: String,
    @SerialName("image")
    val image: CourseImageResp? = null,
    val chapters: List<CourseChapterResp>,
    @SerialName("member_status")
    val registrationStatus: CourseStatusResp? = CourseStatusResp.NOT_STARTED,
    val callout: CourseCalloutResp? = null,
    @SerialName("related")
    val relatedContent: List<CourseRelatedContentResp>? = null
)
