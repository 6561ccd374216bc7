package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Builds one Kid, and KidsReader passes this object into reader.b.
 */
internal object KidReader : SuspendFunction1<l, GetUserQuery.Kid> {
  override fun invoke(reader: l): GetUserQuery.Kid = GetUserQuery.Kid(reader)
}
