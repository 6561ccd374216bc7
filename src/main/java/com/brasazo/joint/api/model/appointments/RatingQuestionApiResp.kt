/*
 * Holds one rating question decoded from JSON, with an optional label and answer list.
 */
package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.types.FlexibleId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing label or answers keys decode as null, and sortOrder is read from the sort_order key.
 */
@Serializable
data class RatingQuestionApiResp(
    val id: FlexibleId,
    @SerialName("sort_order") val sortOrder: Int,
    val label: String? = null,
    val type: String,
    val required: Boolean,
    val answers: List<RatingQuestionAnswerApiResp>? = null,
)
