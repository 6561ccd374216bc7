package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Stateless singleton; the GetUser constructor does all reading from the reader.
 */
internal object GetUserReader : SuspendFunction1<l, GetUserQuery.GetUser> {
  override fun invoke(reader: l): GetUserQuery.GetUser = GetUserQuery.GetUser(reader)
}
