/*
 * Defines two click events for the get-help target, sent to SNOWPLOW: one under the
 * wallet_dashboard event name and one under benefit_id.
 */
package com.brasazo.android.telemetry.events.wallet

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * event_type has no default but comes after defaulted parameters, so each subtype must pass it by
 * name, as both do with "click".
 */
sealed class WalletDashboardEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val event_type: String,
    val feature: String = "wallet",

) : TelemetryEvent {
    data class GetHelpTap(
        val component: String,
        val target: String = "get_help",
    ) : WalletDashboardEvent(
        eventName = "wallet_dashboard",
        event_type = "click"
    )

    data class GetHelpBenefitIdTap(
        val target: String = "get_help",
    ) : WalletDashboardEvent(
        eventName = "benefit_id",
        event_type = "click"
    )
}
