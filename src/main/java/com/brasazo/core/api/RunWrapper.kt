package com.brasazo.core.api

import com.brasazo.core.api.errors.HttpServiceException
import com.brasazo.utility.extensions.getRequestPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Runs a retrofit service call on the IO dispatcher. It adds exception handling and contextual
 * information to networking failures.
 */
suspend fun <T> runService(service: suspend () -> T): T {
    // The call runs on the IO dispatcher whatever the caller's dispatcher is.
    return withContext(Dispatchers.IO) {
        try {
            service.invoke()
        } catch (t: Throwable) {
            // Only HttpException is wrapped, with the request path added. Everything else,
            // including coroutine cancellation, is rethrown unchanged.
            when (t) {
                is HttpException -> throw HttpServiceException(t, t.getRequestPath())
                else -> throw t
            }
        }
    }
}
