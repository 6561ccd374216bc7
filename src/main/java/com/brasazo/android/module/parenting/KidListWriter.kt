/*
 * Passes each Kid's marshaller to the item writer in list order. invoke delegates here so the
 * object can act as a function.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseWriter

object KidListWriter : Function2<List<GetUserQuery.Kid?>?, ResponseWriter.ListItemWriter, Unit> {
  fun writeItems(value: List<GetUserQuery.Kid?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // With a null list, no items are written.
    if (value != null) {
      for (item: GetUserQuery.Kid? in value) {
        listItemWriter.writeObject(item?.marshaller())
      }
    }
  }

  override fun invoke(value: List<GetUserQuery.Kid?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    writeItems(value, listItemWriter)
  }
}
