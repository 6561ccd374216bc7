package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Takes a ListItemReader rather than a ResponseReader and does no parsing itself; DeviceReader builds the Device.
 */
internal object DevicesReader : Function1<ResponseReader.ListItemReader, GetUserQuery.Device> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetUserQuery.Device = reader.readObject(DeviceReader)
}
