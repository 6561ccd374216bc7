package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Takes a ListItemReader rather than a ResponseReader; KidReader does the actual construction.
 */
internal object KidsReader : Function1<ResponseReader.ListItemReader, GetUserQuery.Kid> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetUserQuery.Kid = reader.readObject(KidReader)
}
