/*
 * Emits each Feed of a nullable list through the item writer, keeping list order. invoke simply
 * calls writeItems.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseWriter

object FeedListWriter : Function2<List<GetUserQuery.Feed?>?, ResponseWriter.ListItemWriter, Unit> {
  fun writeItems(value: List<GetUserQuery.Feed?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    if (value != null) {
      for (item: GetUserQuery.Feed? in value) {
        // A null element is not dropped: writeObject receives null in its place.
        listItemWriter.writeObject(item?.marshaller())
      }
    }
  }

  override fun invoke(value: List<GetUserQuery.Feed?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    writeItems(value, listItemWriter)
  }
}
