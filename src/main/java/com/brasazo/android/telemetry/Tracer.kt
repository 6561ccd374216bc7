/*
 * Starts and ends traces and accepts a callback that receives the telemetry events it produces.
 */
package com.brasazo.android.telemetry

interface Tracer {

    fun startTrace(trace: Trace)

    fun endTrace(trace: Trace)

    fun setTelemetryEventHandler(processTelemetryEvent: (event: TelemetryEvent) -> Unit)
}
