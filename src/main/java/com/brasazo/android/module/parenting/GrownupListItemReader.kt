/*
 * Reads one list element as a nested object, building a Grownup with GrownupReader.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

object GrownupListItemReader : Function1<ResponseReader.ListItemReader, GetUserQuery.Grownup> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetUserQuery.Grownup = reader.readObject(GrownupReader)
}
