/*
 * Models a course block in a dashboard response, decoded with kotlinx.serialization, holding an
 * optional call to action and a nested course summary.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registered under the serial name "course"; the "type" field defaults to the same value when
 * absent.
 */
@Serializable
@SerialName("course")
internal data class CourseBlockApiResp(
    @SerialName("type") override val serialName: String = "course",
    val uuid: String,
    val title: String,
    val cta: CallToActionApiResp?,

    val course: CourseBlockCourseApiResp,
) : DashboardItem {

    /**
     * Course payload inside the block: the image may be null, but the chapters list must be
     * present.
     */
    @Serializable
    data class CourseBlockCourseApiResp(
        val slug: String,
        val title: String,
        val image: ThumbnailApiResp?,
        val chapters: List<CourseBlockChapterApiResp>,
    )
}
