/*
 * Lists rating question kinds, decoded through a custom serializer rather than the default enum
 * one.
 */
package com.brasazo.api.bookingflow.appointments

import kotlinx.serialization.Serializable
import serializers.RatingQuestionTypeSerializer

@Serializable(with = RatingQuestionTypeSerializer::class)
enum class RatingQuestionTypeApiResp {
	UNKNOWN,
	TEXT,
	CHECKBOX,
	STAR,
	RADIO;
}
