/*
 * Models a dashboard block that shows one course with its chapters, an optional image and an
 * optional call to action, decoded and encoded through kotlinx.serialization.
 */
package com.brasazo.api.dashboard.block

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardBlock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When serialized polymorphically as a DashboardBlock, "course-block" is the type discriminator
 * value.
 */
@Serializable
@SerialName("course-block")
data class CourseV4BlockApiResp(
    val title: String,
    val cta: CallToActionApiResp?,
    val course: CourseApiResp,
) : DashboardBlock {

    @Serializable
    data class CourseApiResp(
        val slug: String,
        val title: String,
        val image: ImageApiResp?,
        val chapters: List<CourseChapterApiResp>
    )

    /**
     * Length and viewed_at default to null, so payloads that omit them still decode, and viewedAt
     * stays an unparsed string.
     */
    @Serializable
    data class CourseChapterApiResp(
        val slug: String,
        val title: String,
        @SerialName("media_type") val mediaTypeApiResp: MediaTypeApiResp,
        @SerialName("length_in_minutes")
        val lengthInMins: Int? = null,
        @SerialName("viewed_at")
        val viewedAt: String? = null
    )
}
