/*
 * Writes a nullable Device list element by element, in list order. invoke forwards to writeItems,
 * so the object works as a writer function.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseWriter

object DeviceListWriter : Function2<List<GetUserQuery.Device?>?, ResponseWriter.ListItemWriter, Unit> {
  fun writeItems(value: List<GetUserQuery.Device?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing.
    if (value != null) {
      for (item: GetUserQuery.Device? in value) {
        listItemWriter.writeObject(item?.marshaller())
      }
    }
  }

  override fun invoke(value: List<GetUserQuery.Device?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    writeItems(value, listItemWriter)
  }
}
