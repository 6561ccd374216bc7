package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Takes a ListItemReader and does no parsing itself; FollowingItemReader builds the Following.
 */
internal object FollowingReader : Function1<ResponseReader.ListItemReader, GetUserQuery.Following> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetUserQuery.Following =
      reader.readObject(FollowingItemReader)
}
