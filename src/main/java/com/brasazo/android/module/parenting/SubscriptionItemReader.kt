package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Builds one Subscription, and SubscriptionsReader passes this object into reader.b.
 */
internal object SubscriptionItemReader : SuspendFunction1<l, GetUserQuery.Subscription> {
  override fun invoke(reader: l): GetUserQuery.Subscription =
      GetUserQuery.Subscription(reader)
}
