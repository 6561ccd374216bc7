/*
 * Base class for a telemetry sink of one processor type. It accepts only events that list its
 * type. It keeps a mutable metadata map that outside code sees only through the read-only metadata
 * view. The service that adds and removes it sets it up and tears it down.
 */
package com.brasazo.android.telemetry

abstract class TelemetryProcessor {

    val metadata: Map<String, Any?>
        get() = metadataMap
    private val metadataMap: MutableMap<String, Any?> = mutableMapOf()

    abstract fun getProcessorType(): TelemetryProcessorType

    fun canProcessEvent(event: TelemetryEvent) = event.processors.contains(getProcessorType())

    // Called when the processor is added
    abstract fun setup()

    // Called when the processor is removed
    abstract fun teardown()

    open fun addMetadata(metadata: Map<String, Any?>) {
        metadataMap.putAll(metadata)
    }

    /**
     * Replaces rather than merges: it clears first, then goes through addMetadata, so an override
     * of addMetadata also sees the new values.
     */
    fun setMetadata(metadata: Map<String, Any?>) {
        clearMetadata()
        addMetadata(metadata)
    }

    fun clearMetadata() {
        metadataMap.clear()
    }

    abstract fun processEvent(
        event: TelemetryEvent,
        attributes: Map<String, Any?>,
        tags: Map<String, String>,
        e: Throwable? = null
    )
}
