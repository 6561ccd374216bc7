/*
 * Wraps a Retrofit HttpException together with its request path, reads the body, code and headers
 * lazily, and reports the wrapped exception's stack trace.
 */
package com.brasazo.core.api.errors

import retrofit2.HttpException

/**
 * Combines an [HttpException] with the path of the request that caused it.
 */
class HttpServiceException(val httpException: HttpException,
                           val requestPath: String?) :
    Exception("msg=${httpException.message()} path=$requestPath", httpException) {

    /**
     * Lazy caches the body text, because OkHttp's string() can read the body only once.
     */
    val errorBody by lazy { httpException.response()?.errorBody()?.string() }

    val code by lazy { httpException.code() }

    private val responseHeaders: Map<String, List<String>> by lazy {
        httpException.response()?.headers()?.toMultimap() ?: mapOf()
    }

    override fun getStackTrace(): Array<StackTraceElement> = httpException.stackTrace
}
