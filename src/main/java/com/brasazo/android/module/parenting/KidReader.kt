package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Builds one Kid, and KidsReader passes this object into reader.readObject.
 */
internal object KidReader : Function1<ResponseReader, GetUserQuery.Kid> {
  override fun invoke(reader: ResponseReader): GetUserQuery.Kid = GetUserQuery.Kid.read(reader)
}
