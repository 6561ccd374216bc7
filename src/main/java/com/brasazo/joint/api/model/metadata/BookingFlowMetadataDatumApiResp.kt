package com.brasazo.joint.api.model.metadata

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of the find-care search data: a vertical, a specialty or a practitioner, as [kind]
 * says; each kind fills its own fields.
 */
@Serializable
data class BookingFlowMetadataDatumApiResp(
    val kind: String,
    val id: Long,
    val name: String? = null,
    val slug: String? = null,
    @SerialName("image_id") val imageId: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    val keywords: List<String>? = null,
    val recommended: Boolean? = null,
    @SerialName("next_availability") val nextAvailability: ApiDateTime? = null,
    @SerialName("vertical_ids") val verticalIds: List<Int>? = null,
    @SerialName("specialty_ids") val specialtyIds: List<Int>? = null,
    @SerialName("is_prescriber") val isPrescriber: Boolean? = null,
)
