/*
 * Maps the three course progress states to and from their snake_case JSON strings, such as
 * in_progress.
 */
package com.brasazo.api.learn

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class CourseStatusResp {
    @SerialName("in_progress")
    IN_PROGRESS,
    @SerialName("not_started")
    NOT_STARTED,
    @SerialName("completed")
    COMPLETED
}
