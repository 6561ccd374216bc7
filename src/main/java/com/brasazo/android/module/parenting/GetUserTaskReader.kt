package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Wraps GetUserQuery.Task.read as a Function1, so it can be passed as a reader.
 */
object GetUserTaskReader : Function1<ResponseReader, GetUserQuery.Task> {
    override fun invoke(reader: ResponseReader): GetUserQuery.Task = GetUserQuery.Task.read(reader)
}
