package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Stateless singleton; the Account constructor does all reading from the reader.
 */
internal object AccountReader : SuspendFunction1<l, GetUserQuery.Account> {
  override fun invoke(reader: l): GetUserQuery.Account = GetUserQuery.Account(reader)
}
