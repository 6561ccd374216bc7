/*
 * Marshals each Subscription of a nullable list into the item writer, in order. invoke forwards to
 * writeItems.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseWriter

object SubscriptionListWriter : Function2<List<GetUserQuery.Subscription?>?, ResponseWriter.ListItemWriter, Unit> {
  fun writeItems(value: List<GetUserQuery.Subscription?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list is allowed and makes no call on the writer.
    if (value != null) {
      for (item: GetUserQuery.Subscription? in value) {
        listItemWriter.writeObject(item?.marshaller())
      }
    }
  }

  override fun invoke(value: List<GetUserQuery.Subscription?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    writeItems(value, listItemWriter)
  }
}
