/*
 * Combines tracing with processor management. Processors are registered by type, and metadata is
 * set, added or cleared on chosen processor types. processEvent dispatches an event with optional
 * attributes, tags and error.
 */
package com.brasazo.android.telemetry

interface TelemetryService : Tracer {

    fun setMetadata(metadata: Map<String, Any?>, processorTypes: List<TelemetryProcessorType>)

    fun addMetadata(metadata: Map<String, Any?>, processorTypes: List<TelemetryProcessorType>)

    fun clearMetadata(processorTypes: List<TelemetryProcessorType>)

    fun addProcessor(processor: TelemetryProcessor)

    fun removeProcessor(processorType: TelemetryProcessorType)

    fun processEvent(
        event: TelemetryEvent,
        attributes: Map<String, Any?> = emptyMap(),
        tags: Map<String, String> = emptyMap(),
        e: Throwable? = null
    )
}
