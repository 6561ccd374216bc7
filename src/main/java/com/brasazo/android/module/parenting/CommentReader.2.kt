package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l

/**
 * Each element is built by CommentItemReader.
 */
internal object CommentReader : (l.b) -> GetUserQuery.Comment {
  override fun invoke(reader: l.b): GetUserQuery.Comment {
    return reader.b(CommentItemReader)
  }
}
