/*
 * Counts successful responses and the bytes they report, and logs each response with running
 * totals; non-successful responses only increment a failure counter.
 */
package com.brasazo.core.api.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import unnamed.Logger
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

class ByteCountInterceptor: Interceptor {
    companion object {
        /**
         * These counters live in the companion object, so every instance adds to the same totals,
         * and atomics keep concurrent calls from losing updates.
         */
        private val requestCount = AtomicLong()
        private var failureCount = AtomicLong()
        private var totalBytes = AtomicLong()
    }

    private fun formatNumber(num: Long, width: Int): String {
        return NumberFormat.getNumberInstance(Locale.US).format(num).padStart(width)
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if(response.isSuccessful) {
            // contentLength() returns -1 when the length is unknown, as with chunked bodies, and
            // this is clamped to 0, so such responses add nothing to the byte total.
            val bytes = (response.body?.contentLength() ?: 0L).coerceAtLeast(0L)
            val count = requestCount.incrementAndGet()
            val accumulated = totalBytes.addAndGet(bytes)
            // Elapsed time runs from when the request was sent until now, after the headers have
            // arrived but before the body has been read.
            val msec = System.currentTimeMillis() - response.sentRequestAtMillis
            Logger.debug(
                "Response: ${formatNumber(bytes, 12)} bytes, " +
                    "${formatNumber(msec, 6)} msec  " +
                    "Accum: ${formatNumber(accumulated, 16)} bytes, " +
                    "${formatNumber(count, 8)} requests   " +
                    "url: $${request.method} ${request.url}"
            )
        } else {
            failureCount.incrementAndGet()
        }
        return response
    }
}
