package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class FollowTopicInput(
  val topicId: Input<Int?> = Input.absent(),
  val kidIds: Input<List<String?>?> = Input.absent(),
  val status: Input<String?> = Input.absent(),
  val priority: Input<Int?> = Input.absent()
) : InputType {
  /**
   * Fields are written only when they are defined, so defaults add nothing. A flagged null
   * kidIds passes null instead of a list writer.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (topicId.defined) {
      writer.writeInt("topicId", topicId.value)
    }
    if (kidIds.defined) {
      writer.writeList("kidIds", kidIds.value?.let { FollowTopicKidIdsWriter(it) })
    }
    if (status.defined) {
      writer.writeString("status", status.value)
    }
    if (priority.defined) {
      writer.writeInt("priority", priority.value)
    }
  }
}
