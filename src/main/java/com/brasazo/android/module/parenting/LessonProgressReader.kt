package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Takes a ListItemReader and does no parsing itself; LessonProgressItemReader builds the LessonProgress.
 */
internal object LessonProgressReader : Function1<ResponseReader.ListItemReader, GetUserQuery.LessonProgress> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetUserQuery.LessonProgress =
      reader.readObject(LessonProgressItemReader)
}
