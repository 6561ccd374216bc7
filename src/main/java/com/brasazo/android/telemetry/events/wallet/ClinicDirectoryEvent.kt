/*
 * Models wallet clinic-directory telemetry as a sealed hierarchy. Constructor defaults supply the
 * event name, the SNOWPLOW processor list, INFO priority and the wallet feature, so each subtype
 * sets only its event type and any extra fields.
 */
package com.brasazo.android.telemetry.events.wallet

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

internal sealed class ClinicDirectoryEvent(
    override val eventName: String = "clinic_directory",
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val event_type: String,
    val feature: String = "wallet",
) : TelemetryEvent {
    /**
     * Only subtype that overrides eventName, so it reports as wallet_dashboard rather than
     * clinic_directory, with learn_more as its default component.
     */
    internal class ClinicDirectoryTap(
        val target: String = "clinic_directory",
        val component: String = "learn_more",
    ) : ClinicDirectoryEvent(eventName = "wallet_dashboard", event_type = "click")

    data class ClinicDirectoryLinkTap(
        val target: String = "clinic_directory",
    ) : ClinicDirectoryEvent(event_type = "click")

    data class ClinicDirectoryMessageTap(
        val target: String = "message",
    ) : ClinicDirectoryEvent(event_type = "click")

    /**
     * Singleton with no extra fields, so every page load reports the same instance.
     */
    object LoadClinicDirectory : ClinicDirectoryEvent(event_type = "page_load")
}
