/*
 * Reads one list element as a nested object and builds its Task through GetUserTaskReader.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

object GetUserTaskListItemReader : Function1<ResponseReader.ListItemReader, GetUserQuery.Task> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetUserQuery.Task = reader.readObject(GetUserTaskReader)
}
