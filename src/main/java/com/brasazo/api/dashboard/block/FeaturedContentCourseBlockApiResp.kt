/*
 * Models a dashboard block featuring one course for kotlinx.serialization decoding, carrying the
 * member's progress status and optional chapters.
 */
package com.brasazo.api.dashboard.block

import dashboard.DashboardBlock
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Missing image or chapters decode to null, but member_status has no default, so JSON without it
 * fails to decode.
 */
@Serializable
@SerialName("featured-content-course-block")
data class FeaturedContentCourseBlockApiResp(
    val slug: String,
    val title: String,
    val image: ImageApiResp? = null,

    @SerialName("member_status")
    val courseStatus: CourseStatusApiResp,

    val chapters: List<ChapterApiResp>? = null
) : DashboardBlock {
    /**
     * With default Json settings, any status string besides these three fails decoding.
     */
    @Serializable
    enum class CourseStatusApiResp {
        @SerialName("not_started")
        NOT_STARTED,
        @SerialName("in_progress")
        IN_PROGRESS,
        @SerialName("completed")
        COMPLETED
    }

    @Serializable
    data class ChapterApiResp(
        val slug: String,
        val title: String,
        @SerialName("length_in_minutes")
        val lengthInMins: Int? = null,
        @SerialName("viewed_at")
        val viewedAt: String? = null,
        @SerialName("media_type")
        val mediaType: MediaTypeApiResp
    )
}
