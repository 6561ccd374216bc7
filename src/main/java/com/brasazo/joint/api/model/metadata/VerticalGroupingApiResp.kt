package com.brasazo.joint.api.model.metadata

import com.brasazo.joint.api.model.user.VerticalObjectApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A group of care verticals and specialties shown together when finding care.
 */
@Serializable
data class VerticalGroupingApiResp(
    val name: String,
    val title: String,
    val description: String? = null,
    @SerialName("image_id") val imageId: String? = null,
    val specialties: List<SpecialtyApiResp> = emptyList(),
    val verticals: List<VerticalObjectApiResp> = emptyList(),
)
