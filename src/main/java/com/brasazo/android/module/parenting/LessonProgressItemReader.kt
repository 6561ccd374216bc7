package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Builds one LessonProgress, and LessonProgressReader passes this object into reader.b.
 */
internal object LessonProgressItemReader : SuspendFunction1<l, GetUserQuery.LessonProgress> {
  override fun invoke(reader: l): GetUserQuery.LessonProgress =
      GetUserQuery.LessonProgress(reader)
}
