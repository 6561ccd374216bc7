/*
 * Measures trace durations. startTrace records the current epoch millis for a trace, and endTrace
 * removes that entry, subtracts it from now and emits a span event to the handler set through
 * setTelemetryEventHandler. Starts and ends are paired by trace equality, so starting the same
 * trace again overwrites its start time.
 */
package com.brasazo.android.telemetry.trace

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.Trace
import com.brasazo.android.telemetry.Tracer
import com.brasazo.android.telemetry.events.SpanTelemetryEvent

import java.util.concurrent.ConcurrentHashMap

internal class MavenTracer(private val instantProvider: InstantProvider) : Tracer {

    private val traceMap = ConcurrentHashMap<Trace, Long>()
    /**
     * Until a handler is set, finished spans are built and then dropped.
     */
    private var processTelemetryEvent: ((TelemetryEvent) -> Unit)? = null

    override fun startTrace(trace: Trace) {
        traceMap[trace] = instantProvider.now().toEpochMilli()
    }

    override fun endTrace(trace: Trace) {
        // Ending a trace that was never started, or was already ended, emits nothing.
        traceMap.remove(trace)?.let { startTime ->
            val duration = instantProvider.now().toEpochMilli() - startTime
            SpanTelemetryEvent(
                component = trace.component,
                domain = trace.domain,
                duration = duration
            ).also { processTelemetryEvent?.invoke(it) }
        }
    }

    override fun setTelemetryEventHandler(processTelemetryEvent: (TelemetryEvent) -> Unit) {
        this.processTelemetryEvent = processTelemetryEvent
    }
}
