package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.i
import com.apollographql.apollo.api.internal.e
import com.apollographql.apollo.api.j

data class FollowTopicInput(
  val topicId: i<Int?> = i.c.a(),
  val kidIds: i<List<String?>?> = i.c.a(),
  val status: i<String?> = i.c.a(),
  val priority: i<Int?> = i.c.a()
) : j {
  /**
   * Fields are written only when their b flag is true, so defaults add nothing. A flagged null
   * kidIds passes null instead of a list writer.
   */
  override fun a(): e = e { writer ->
    if (topicId.b) {
      writer.c("topicId", topicId.a)
    }
    if (kidIds.b) {
      writer.b("kidIds", kidIds.a?.let { FollowTopicKidIdsWriter(it) })
    }
    if (status.b) {
      writer.e("status", status.a)
    }
    if (priority.b) {
      writer.c("priority", priority.a)
    }
  }
}
