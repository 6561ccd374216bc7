package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Builds one Device, and DevicesReader passes this object into reader.readObject.
 */
internal object DeviceReader : Function1<ResponseReader, GetUserQuery.Device> {
  override fun invoke(reader: ResponseReader): GetUserQuery.Device = GetUserQuery.Device.read(reader)
}
