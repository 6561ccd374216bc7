package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Takes l.b and does no parsing itself; LessonProgressItemReader builds the LessonProgress.
 */
internal object LessonProgressReader : SuspendFunction1<l.b, GetUserQuery.LessonProgress> {
  override fun invoke(reader: l.b): GetUserQuery.LessonProgress =
      reader.b(LessonProgressItemReader)
}
