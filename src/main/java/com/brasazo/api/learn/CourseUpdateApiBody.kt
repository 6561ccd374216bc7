/*
 * Serializes a single course status under the JSON key status.
 */
package com.brasazo.api.learn

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CourseUpdateApiBody(
    @SerialName("status")
    val updatedStatusResp: CourseStatusResp
)
