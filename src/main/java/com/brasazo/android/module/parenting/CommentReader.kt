package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Wraps GetUserQuery.Comment.read as a Function1, so it can be passed as a reader.
 */
object CommentReader : Function1<ResponseReader, GetUserQuery.Comment> {
  override fun invoke(reader: ResponseReader): GetUserQuery.Comment = GetUserQuery.Comment.read(reader)
}

/**
 * Each element is built by CommentReader.
 */
internal object CommentsReader : (ResponseReader.ListItemReader) -> GetUserQuery.Comment {
  override fun invoke(reader: ResponseReader.ListItemReader): GetUserQuery.Comment {
    return reader.readObject(CommentReader)
  }
}
