/*
 * Records the status code, method and URL of every non-successful response with the diagnostics
 * reporter.
 */
package com.brasazo.core.api.interceptors

import com.brasazo.core.analytics.diagnostics.DiagnosticsReporter
import okhttp3.Interceptor
import okhttp3.Response

class ErrorLoggingInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Any code outside 200–299 counts, including redirects.
        if(!response.isSuccessful)
            DiagnosticsReporter.instance.setHttpMetadata(response.code, "${request.method}: ${request.url}")
        return response
    }
}
