/*
 * Wraps GetUserQuery.Account.read as a function object, so it can be passed wherever a
 * ResponseReader parser is expected.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

internal object AccountReader : Function1<ResponseReader, GetUserQuery.Account> {
  override fun invoke(reader: ResponseReader): GetUserQuery.Account = GetUserQuery.Account.read(reader)
}
