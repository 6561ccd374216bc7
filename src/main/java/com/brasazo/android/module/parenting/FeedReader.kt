package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Takes l.b rather than l; FeedItemReader does the actual construction.
 */
internal object FeedReader : SuspendFunction1<l.b, GetUserQuery.Feed> {
  override fun invoke(reader: l.b): GetUserQuery.Feed = reader.b(FeedItemReader)
}
