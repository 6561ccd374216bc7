package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l
import unnamed.SuspendFunction1

/**
 * Takes l.b rather than l and does no parsing itself; DeviceReader builds the Device.
 */
internal object DevicesReader : SuspendFunction1<l.b, GetUserQuery.Device> {
  override fun invoke(reader: l.b): GetUserQuery.Device = reader.b(DeviceReader)
}
