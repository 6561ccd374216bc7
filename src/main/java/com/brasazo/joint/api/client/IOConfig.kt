/*
 * Groups the client's transport settings (user agent, extra headers, timeouts, retry flag and
 * logging level) into one immutable value.
 */
package com.brasazo.joint.api.client

data class IOConfig(
    val userAgent: String,
    val headers: Map<String, String>,
    val requestTimeout: Long,
    val socketTimeout: Long,
    val retryOnConnection: Boolean,
    val loggingLevel: IOLoggingLevel
)
