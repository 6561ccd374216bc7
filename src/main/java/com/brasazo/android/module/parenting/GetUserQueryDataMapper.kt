package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.j
import com.apollographql.apollo.api.internal.l

class GetUserQueryDataMapper : j<GetUserQuery.Data> {
  /**
   * All parsing is delegated to GetUserQuery.Data.fromResponse.
   */
  override fun a(responseReader: l): GetUserQuery.Data =
      GetUserQuery.Data.fromResponse(responseReader)
}
