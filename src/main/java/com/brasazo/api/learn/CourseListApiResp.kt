/*
 * Decodes a course list; a missing courses key yields an empty list.
 */
package com.brasazo.api.learn

import kotlinx.serialization.Serializable

@Serializable
data class CourseListApiResp(
    val courses: List<CourseApiResp> = emptyList()
)
