package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Builds one Feed, and FeedReader passes this object into reader.b.
 */
internal object FeedItemReader : SuspendFunction1<l, GetUserQuery.Feed> {
  override fun invoke(reader: l): GetUserQuery.Feed = GetUserQuery.Feed(reader)
}
