/*
 * Fragment load timing events as a sealed family of three data classes: each passes a fixed event
 * name and inherits a DATADOG-only processor list with INFO priority.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

sealed class FragmentLoadEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO
) : TelemetryEvent {

    data class Start(
        val page_name: String
    ) : FragmentLoadEvent("fragment_load_start")
    /**
     * Finish and ContentLoad have the same fields under different event names, so only the class
     * chosen tells which stage a duration belongs to.
     */
    data class Finish(
        val page_name: String,
        val duration: Long
    ) : FragmentLoadEvent("fragment_load_finish")
    data class ContentLoad(
        val page_name: String,
        val duration: Long
    ) : FragmentLoadEvent("fragment_content_load_finish")

}
