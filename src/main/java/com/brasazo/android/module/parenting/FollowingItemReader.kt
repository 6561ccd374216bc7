package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Builds one Following, and FollowingReader passes this object into reader.readObject.
 */
internal object FollowingItemReader : Function1<ResponseReader, GetUserQuery.Following> {
  override fun invoke(reader: ResponseReader): GetUserQuery.Following = GetUserQuery.Following.read(reader)
}
