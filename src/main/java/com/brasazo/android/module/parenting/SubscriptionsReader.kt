package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Takes l.b and does no parsing itself; SubscriptionItemReader builds the Subscription.
 */
internal object SubscriptionsReader : SuspendFunction1<l.b, GetUserQuery.Subscription> {
  override fun invoke(reader: l.b): GetUserQuery.Subscription =
      reader.b(SubscriptionItemReader)
}
