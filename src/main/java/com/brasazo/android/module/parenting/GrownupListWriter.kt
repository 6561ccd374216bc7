/*
 * Writes every Grownup of a nullable list via writeObject, preserving order. invoke delegates to
 * writeItems so the object can be passed as a function.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseWriter

object GrownupListWriter : Function2<List<GetUserQuery.Grownup?>?, ResponseWriter.ListItemWriter, Unit> {
  fun writeItems(value: List<GetUserQuery.Grownup?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    if (value != null) {
      for (item: GetUserQuery.Grownup? in value) {
        // A null element gives writeObject null.
        listItemWriter.writeObject(item?.marshaller())
      }
    }
  }

  override fun invoke(value: List<GetUserQuery.Grownup?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    writeItems(value, listItemWriter)
  }
}
