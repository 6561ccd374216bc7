/*
 * Writes each kid id of FollowTopicInput as a string list item, in list order, passing null
 * entries through to writeString as they are.
 */
package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.internal.InputFieldWriter

class FollowTopicKidIdsWriter(
  private val kidIds: List<String?>,
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    for (listItem in kidIds) {
      listItemWriter.writeString(listItem)
    }
  }
}
