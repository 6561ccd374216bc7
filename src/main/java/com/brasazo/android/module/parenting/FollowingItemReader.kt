package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Builds one Following, and FollowingReader passes this object into reader.b.
 */
internal object FollowingItemReader : SuspendFunction1<l, GetUserQuery.Following> {
  override fun invoke(reader: l): GetUserQuery.Following = GetUserQuery.Following(reader)
}
