/*
 * Lists the rating question kinds; decoding goes through RatingQuestionTypeSerializer instead of
 * default enum name matching.
 */
package com.brasazo.api.legacy.model.appointments

import kotlinx.serialization.Serializable
import serializers.RatingQuestionTypeSerializer

@Serializable(with = RatingQuestionTypeSerializer::class)
enum class RatingQuestionTypeApiResp {
    UNKNOWN,
    TEXT,
    CHECKBOX,
    STAR,
    RADIO,
}
