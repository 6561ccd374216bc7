package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.m

internal object CommentListWriter : (List<GetUserQuery.Comment?>?, m.b) -> Unit {
  /**
   * A null list writes nothing; null items are passed on as null.
   */
  override fun invoke(listItems: List<GetUserQuery.Comment?>?, listItemWriter: m.b) {
      listItems?.forEach { listItem ->
      listItemWriter.b(listItem?.marshaller())
    }
  }
}
