package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.EnumValue

/**
 * Status of a topic, as the schema's enum: the values the app sends in FollowTopicInput.status,
 * and UNKNOWN__ for any other value a newer server may return.
 */
enum class TopicStatus(override val rawValue: String) : EnumValue {
  ACTIVE("ACTIVE"),
  DELETE("DELETE"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): TopicStatus = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
