package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Takes l.b and does no parsing itself; FollowingItemReader builds the Following.
 */
internal object FollowingReader : SuspendFunction1<l.b, GetUserQuery.Following> {
  override fun invoke(reader: l.b): GetUserQuery.Following =
      reader.b(FollowingItemReader)
}
