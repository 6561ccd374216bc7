package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Takes a ListItemReader and does no parsing itself; SubscriptionItemReader builds the Subscription.
 */
internal object SubscriptionsReader : Function1<ResponseReader.ListItemReader, GetUserQuery.Subscription> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetUserQuery.Subscription =
      reader.readObject(SubscriptionItemReader)
}
