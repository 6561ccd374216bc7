/*
 * Holds a deserialized course image with a required URL and an optional description, which is null
 * when absent.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.Serializable

@Serializable
data class LibraryCourseImageResp(
    val url: String,
    val description: String? = null,
)
