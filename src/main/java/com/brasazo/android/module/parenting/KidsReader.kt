package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Takes l.b rather than l; KidReader does the actual construction.
 */
internal object KidsReader : SuspendFunction1<l.b, GetUserQuery.Kid> {
  override fun invoke(reader: l.b): GetUserQuery.Kid = reader.b(KidReader)
}
