/*
 * Holds a deserialized course that nests the chapter and image types; the title, slug and chapter
 * list must be present, while a missing image becomes null.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.Serializable

@Serializable
data class LibraryCourseResp(
    val title: String,
    val slug: String,
    val image: LibraryCourseImageResp? = null,
    val chapters: List<LibraryCourseChapterResp>,
)
