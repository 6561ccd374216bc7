/*
 * Adapts GetUserQuery.Data parsing to Apollo's ResponseFieldMapper interface, so a ResponseReader
 * positioned on a response can be turned into Data.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetUserQueryDataMapper : ResponseFieldMapper<GetUserQuery.Data> {
  /**
   * All parsing is delegated to GetUserQuery.Data.read.
   */
  override fun map(responseReader: ResponseReader): GetUserQuery.Data =
      GetUserQuery.Data.read(responseReader)
}
