package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.internal.InputFieldWriter

class KidTopicsWriter(
  private val topicIds: List<Int?>,
) : InputFieldWriter.ListWriter {
  /**
   * Emits topic ids in list order. These Int items use writeInt, unlike the String id writers, which use
   * writeString.
   */
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    for (listItem in topicIds) {
      listItemWriter.writeInt(listItem)
    }
  }
}
