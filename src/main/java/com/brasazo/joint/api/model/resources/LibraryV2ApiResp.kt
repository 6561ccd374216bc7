/*
 * Decodes the library payload: featured resource, classes section, tag sections and popular topic
 * strings.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LibraryV2ApiResp(
    @SerialName("featured_resource")
    val featuredResource: LibraryV2ResourceItemApiResp? = null,
    @SerialName("classes_section")
    val classes: ClassesApiResp,
    val tags: List<TagSectionApiResp>,
    @SerialName("popular_topics")
    val popularTopics: List<String>
)
