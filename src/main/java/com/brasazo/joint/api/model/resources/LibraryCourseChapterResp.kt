/*
 * Holds one deserialized course chapter; its length comes from the JSON key length_in_minutes and
 * is null when that key is missing.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LibraryCourseChapterResp(
    val slug: String,
    @SerialName("length_in_minutes")
    val lengthInMins: Int? = null,
)
