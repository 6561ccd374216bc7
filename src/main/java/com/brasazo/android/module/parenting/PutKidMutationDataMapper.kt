package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.j
import com.apollographql.apollo.api.internal.l

class PutKidMutationDataMapper : j<PutKidMutation.Data> {
  /**
   * PutKidMutation.a() returns this to turn a response into Data.
   */
  override fun a(responseReader: l): PutKidMutation.Data =
      PutKidMutation.Data.fromResponse(responseReader)
}
