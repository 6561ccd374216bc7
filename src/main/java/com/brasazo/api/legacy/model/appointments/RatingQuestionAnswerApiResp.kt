/*
 * Serializable rating answer with an id, a sort position and optional text.
 */
package com.brasazo.api.legacy.model.appointments

import ids.EntityId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing id or sort_order fails decoding.
 */
@Serializable
data class RatingQuestionAnswerApiResp(
  val id: EntityId,
  @SerialName("sort_order")
  val sortOrder: Int,
  val text: String? = null,
)
