package analytics

/** The name the telemetry events and the health and sign-in screens import the event names under. */
typealias AnalyticsEventType = com.brasazo.core.analytics.attributes.EventName
