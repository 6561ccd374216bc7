/*
 * Decodes an image URL with an optional description defaulting to null.
 */
package com.brasazo.api.learn

import kotlinx.serialization.Serializable

@Serializable
data class CourseImageResp(
    val url: String,
    val description: String? = null
) {
    companion object
}
