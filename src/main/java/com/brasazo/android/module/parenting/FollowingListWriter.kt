/*
 * Serializes a nullable Following list one element at a time, in order. It exposes this through
 * invoke for callers that expect a function.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseWriter

object FollowingListWriter : Function2<List<GetUserQuery.Following?>?, ResponseWriter.ListItemWriter, Unit> {
  fun writeItems(value: List<GetUserQuery.Following?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing at all.
    if (value != null) {
      for (item: GetUserQuery.Following? in value) {
        listItemWriter.writeObject(item?.marshaller())
      }
    }
  }

  override fun invoke(value: List<GetUserQuery.Following?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    writeItems(value, listItemWriter)
  }
}
