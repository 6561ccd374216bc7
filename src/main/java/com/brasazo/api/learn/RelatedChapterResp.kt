/*
 * Holds a related chapter's id and length in minutes, each null when absent.
 */
package com.brasazo.api.learn

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RelatedChapterResp(
    val id: String? = null,
    @SerialName("length_in_minutes")
    val lengthInMins: Int? = null
)
