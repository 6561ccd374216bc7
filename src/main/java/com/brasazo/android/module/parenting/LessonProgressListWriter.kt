/*
 * Writes a nullable LessonProgress list in order, with one writeObject call per entry. invoke only
 * calls writeItems, so the object works as a function.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseWriter

object LessonProgressListWriter : Function2<List<GetUserQuery.LessonProgress?>?, ResponseWriter.ListItemWriter, Unit> {
  fun writeItems(value: List<GetUserQuery.LessonProgress?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    if (value != null) {
      for (item: GetUserQuery.LessonProgress? in value) {
        // A null entry hands writeObject null instead of being skipped.
        listItemWriter.writeObject(item?.marshaller())
      }
    }
  }

  override fun invoke(value: List<GetUserQuery.LessonProgress?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    writeItems(value, listItemWriter)
  }
}
