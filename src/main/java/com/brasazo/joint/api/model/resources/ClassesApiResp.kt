/*
 * JSON reply listing featured classes, events and courses.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only courses may be missing or null, defaulting to null; the other two lists are required.
 */
@Serializable
data class ClassesApiResp(
    @SerialName("on_demand_classes")
    val onDemandFeatured: List<ResourceItemApiResp>,
    @SerialName("virtual_events")
    val virtualEventsFeatured: List<VirtualEventItemApiResp>,
    @SerialName("courses")
    val coursesFeatured: List<LibraryCourseResp>? = null,
)
