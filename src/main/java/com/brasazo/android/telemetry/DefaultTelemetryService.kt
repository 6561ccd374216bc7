/*
 * Sends telemetry events to a set of processors keyed by processor type, and passes trace start
 * and end calls to the wrapped tracer. On construction it registers itself as the tracer's event
 * handler, so events raised by the tracer flow into processEvent. Each event is enriched with its
 * own attributes and the app session id. It then goes to every processor whose type the event
 * lists. Metadata calls reach the processors of the given types, or all processors when the list
 * is empty.
 */
package com.brasazo.android.telemetry

import com.brasazo.android.telemetry.util.toAttributes

class DefaultTelemetryService(
    appSessionId: String,
    tracer: Tracer
) : TelemetryService, Tracer by tracer {

    private val processors: MutableMap<TelemetryProcessorType, TelemetryProcessor> = mutableMapOf()
    private val appSessionIdAttribute: Map<String, String> = mapOf(APP_SESSION_ID_ATTRIBUTE_KEY to appSessionId)

    init {
        // Events from the tracer take the interface defaults: empty attributes, empty tags and no
        // throwable.
        tracer.setTelemetryEventHandler {
            processEvent(it)
        }
    }

    override fun addProcessor(processor: TelemetryProcessor) {
        // A processor of the same type is torn down before the new one replaces it and is set up.
        if (processors.containsKey(processor.getProcessorType())) {
            removeProcessor(processor.getProcessorType())
        }
        processors[processor.getProcessorType()] = processor
        processor.setup()
    }

    override fun removeProcessor(processorType: TelemetryProcessorType) {
        processors.remove(processorType)?.teardown()
    }

    override fun setMetadata(
        metadata: Map<String, Any?>,
        processorTypes: List<TelemetryProcessorType>
    ) {
        // An empty processorTypes list selects every registered processor. Listed types with no
        // registered processor are skipped.
        processors.filterKeys { type ->
            processorTypes.ifEmpty { processors.keys }.contains(type)
        }.forEach { (_, processor) ->
            processor.setMetadata(metadata)
        }
    }

    override fun addMetadata(
        metadata: Map<String, Any?>,
        processorTypes: List<TelemetryProcessorType>
    ) {
        processors.filterKeys { type ->
            processorTypes.ifEmpty { processors.keys }.contains(type)
        }.forEach { (_, processor) ->
            processor.addMetadata(metadata)
        }
    }

    override fun clearMetadata(processorTypes: List<TelemetryProcessorType>) {
        processors.filterKeys { type ->
            processorTypes.ifEmpty { processors.keys }.contains(type)
        }.forEach { (_, processor) ->
            processor.clearMetadata()
        }
    }

    override fun processEvent(
        event: TelemetryEvent,
        attributes: Map<String, Any?>,
        tags: Map<String, String>,
        e: Throwable?
    ) {
        // Later putAll calls overwrite earlier keys. Event attributes win over caller attributes,
        // and the session id wins over both.
        val eventAttributes = buildMap<String, Any?> {
            putAll(attributes)
            putAll(event.toAttributes())
            putAll(appSessionIdAttribute)
        }
        processors.filterValues { processor ->
            processor.canProcessEvent(event)
        }.forEach { (_, processor) ->
            processor.processEvent(event, eventAttributes, tags, e)
        }
    }
}
