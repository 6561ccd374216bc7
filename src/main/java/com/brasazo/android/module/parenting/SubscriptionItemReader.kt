package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Builds one Subscription, and SubscriptionsReader passes this object into reader.readObject.
 */
internal object SubscriptionItemReader : Function1<ResponseReader, GetUserQuery.Subscription> {
  override fun invoke(reader: ResponseReader): GetUserQuery.Subscription =
      GetUserQuery.Subscription.read(reader)
}
