package com.brasazo.android.module.parenting.api

import com.apollographql.apollo.api.o

/**
 * Data is required even when successful is false.
 */
class ApiResult2<T>(
    val successful: Boolean,
    response: o<T>? = null,
    val data: T,
    errors: String?,
    error: Throwable? = null
)
