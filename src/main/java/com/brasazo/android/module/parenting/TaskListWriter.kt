/*
 * Writes a nullable Task list item by item, in order. invoke delegates to writeItems so the object
 * can be passed where a writer function is expected.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseWriter

object TaskListWriter : Function2<List<GetUserQuery.Task?>?, ResponseWriter.ListItemWriter, Unit> {
  fun writeItems(value: List<GetUserQuery.Task?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    if (value != null) {
      for (item: GetUserQuery.Task? in value) {
        listItemWriter.writeObject(item?.marshaller())
      }
    }
  }

  override fun invoke(value: List<GetUserQuery.Task?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    writeItems(value, listItemWriter)
  }
}
