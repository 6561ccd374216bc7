/*
 * Writes a nullable list of GetUserQuery comments item by item through each item's marshaller; a
 * null list writes nothing, and a null item is written as a null object.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseWriter

internal object CommentListWriter : (List<GetUserQuery.Comment?>?, ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(listItems: List<GetUserQuery.Comment?>?, listItemWriter: ResponseWriter.ListItemWriter) {
      listItems?.forEach { listItem ->
      listItemWriter.writeObject(listItem?.marshaller())
    }
  }
}
