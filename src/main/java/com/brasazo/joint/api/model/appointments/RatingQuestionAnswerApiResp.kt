/*
 * Serializable model of one rating answer: an id, a sort position and optional text.
 */
package com.brasazo.joint.api.model.appointments

import com.brasazo.joint.api.types.FlexibleId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON without a text key still decodes, leaving text null.
 */
@Serializable
data class RatingQuestionAnswerApiResp(
    val id: FlexibleId,
    @SerialName("sort_order") val sortOrder: Int,
    val text: String? = null,
)
