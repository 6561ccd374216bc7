package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Builds one LessonProgress, and LessonProgressReader passes this object into reader.readObject.
 */
internal object LessonProgressItemReader : Function1<ResponseReader, GetUserQuery.LessonProgress> {
  override fun invoke(reader: ResponseReader): GetUserQuery.LessonProgress =
      GetUserQuery.LessonProgress.read(reader)
}
