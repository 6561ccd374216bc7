package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Takes a ListItemReader rather than a ResponseReader; FeedItemReader does the actual construction.
 */
internal object FeedReader : Function1<ResponseReader.ListItemReader, GetUserQuery.Feed> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetUserQuery.Feed = reader.readObject(FeedItemReader)
}
