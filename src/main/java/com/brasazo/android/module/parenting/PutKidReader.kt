/*
 * Function object passed to readObject in PutKidMutation.Data.fromResponse, reading the nested
 * putKid object via PutKid.fromResponse.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

internal object PutKidReader : (ResponseReader) -> PutKidMutation.PutKid {
  override fun invoke(reader: ResponseReader): PutKidMutation.PutKid =
      PutKidMutation.PutKid.fromResponse(reader)
}
