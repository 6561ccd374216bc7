package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.l

internal object PutKidReader : (l) -> PutKidMutation.PutKid {
  /**
   * Builds the nested putKid object from its own reader.
   */
  override fun invoke(reader: l): PutKidMutation.PutKid =
      PutKidMutation.PutKid.fromResponse(reader)
}
