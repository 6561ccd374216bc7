/*
 * Describes the app-update telemetry event and the string values used with it, with the SNOWPLOW
 * processor and INFO priority as defaults.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * The class is not sealed, so callers can build it with any event name. The defaults apply only
 * when processors or priority are left out.
 */
class AppUpdateEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO
) : TelemetryEvent {

    /**
     * AppUpdatePrompt extends BootstrapTelemetryEvent, not this class, so its processors and
     * priority come from that type and not from the defaults above.
     */
    object AppUpdatePrompt : BootstrapTelemetryEvent("app_update_prompt")

    /**
     * Nothing in code links these value groups to the Attributes keys, so callers must pair them
     * by hand.
     */
    object UpdateTarget {
        const val UPDATE = "update"
        const val DISMISS = "dismiss"
        const val FAILURE = "failure"
    }

    object UpdateType {
        const val FORCED = "forced"
        const val OPTIONAL = "optional"
    }

    object EventTypes {
        const val CLICK = "click"
        const val LOAD = "load"
    }

    object Feature {
        const val DEVICE_INFO = "device_info"
    }

    object Attributes {
        const val TYPE = "type"
        const val DURATION = "duration"
        const val ERROR = "error_message"
        const val EVENT_TYPE = "event_type"
        const val FEATURE = "feature"
        const val TARGET = "target"
    }
}
