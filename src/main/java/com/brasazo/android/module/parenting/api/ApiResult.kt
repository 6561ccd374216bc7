/*
 * Holds one API call's outcome: a success flag, typed data, error text and an optional exception.
 */
package com.brasazo.android.module.parenting.api

import com.apollographql.apollo.api.Response

class ApiResult<T>(
    val isSuccessful: Boolean,
    response: Response<T>? = null,
    val data: T?,
    val errors: String?,
    val error: Throwable? = null
)
