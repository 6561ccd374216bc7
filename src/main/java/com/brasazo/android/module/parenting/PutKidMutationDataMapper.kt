package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class PutKidMutationDataMapper : ResponseFieldMapper<PutKidMutation.Data> {
  /**
   * PutKidMutation.responseFieldMapper() returns this to turn a response into Data.
   */
  override fun map(responseReader: ResponseReader): PutKidMutation.Data =
      PutKidMutation.Data.fromResponse(responseReader)
}
