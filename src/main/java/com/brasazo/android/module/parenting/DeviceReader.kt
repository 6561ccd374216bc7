package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Builds one Device, and DevicesReader passes this object into reader.b.
 */
internal object DeviceReader : SuspendFunction1<l, GetUserQuery.Device> {
  override fun invoke(reader: l): GetUserQuery.Device = GetUserQuery.Device(reader)
}
