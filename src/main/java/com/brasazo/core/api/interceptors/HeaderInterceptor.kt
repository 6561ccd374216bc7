/*
 * Adds a fixed set of headers to each request; addHeader appends, so headers of the same name
 * already present are kept.
 */
package com.brasazo.core.api.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(private val headersToAdd: Map<String, String>): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        headersToAdd.forEach {
            request.addHeader(it.key, it.value)
        }
        return chain.proceed(request.build())
    }
}
