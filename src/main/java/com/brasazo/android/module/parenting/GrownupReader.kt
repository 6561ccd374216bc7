package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Exposes GetUserQuery.Grownup.read as a Function1, for use wherever readers are passed.
 */
object GrownupReader : Function1<ResponseReader, GetUserQuery.Grownup> {
    override fun invoke(reader: ResponseReader): GetUserQuery.Grownup = GetUserQuery.Grownup.read(reader)
}
