/*
 * Wraps GetUserQuery.GetUser.read as a function object; it keeps no state and leaves all parsing
 * to read.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetUserReader : Function1<ResponseReader, GetUserQuery.GetUser> {
  override fun invoke(reader: ResponseReader): GetUserQuery.GetUser = GetUserQuery.GetUser.read(reader)
}
