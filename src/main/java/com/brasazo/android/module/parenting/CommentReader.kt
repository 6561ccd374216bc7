package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Wraps GetUserQuery.Comment.invoke as a Function1, so it can be passed as a reader.
 */
object CommentReader : Function1<ResponseReader, GetUserQuery.Comment> {
  override fun invoke(reader: ResponseReader): GetUserQuery.Comment = GetUserQuery.Comment.read(reader)
}
