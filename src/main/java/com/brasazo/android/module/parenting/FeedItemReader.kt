package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Builds one Feed, and FeedReader passes this object into reader.readObject.
 */
internal object FeedItemReader : Function1<ResponseReader, GetUserQuery.Feed> {
  override fun invoke(reader: ResponseReader): GetUserQuery.Feed = GetUserQuery.Feed.read(reader)
}
