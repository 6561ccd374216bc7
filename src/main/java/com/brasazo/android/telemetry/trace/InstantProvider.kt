package com.brasazo.android.telemetry.trace

import java.time.Instant

/**
 * The clock MavenTracer reads span start and end times from.
 */
fun interface InstantProvider {
    fun now(): Instant
}
