/*
 * Carries a resource chapter's optional length from the JSON key length_in_minutes.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing key leaves lengthInMins null.
 */
@Serializable
data class ResourceHeaderResourceChapterApiResp(
    @SerialName("length_in_minutes")
    val lengthInMins: Int? = null,
)
