/*
 * Defines the wallet-sharing telemetry events as one sealed hierarchy. The base class fixes the
 * event name "share_wallet", routing to SNOWPLOW only, INFO priority and feature "wallet". Each
 * subtype supplies just its event_type and its own target, type or message values.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * Each subtype passes only event_type, so all of them inherit the same name, processors, priority
 * and feature unless a subtype overrides them.
 */
@Suppress("ClassOrdering")
sealed class ShareWalletEvent(
    override val eventName: String = "share_wallet",
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val event_type: String,
    val feature: String = "wallet"
) : TelemetryEvent {

    /**
     * Page load events
     */
    object PageLoadShareWallet : ShareWalletEvent(
        event_type = "page_load"
    )

    data class ShareWalletTap(
        val target: String = "add_partner_to_wallet"
    ) : ShareWalletEvent(
        event_type = "click"
    )

    data class SubmitInviteTap(
        val target: String = "submit"
    ) : ShareWalletEvent(
        event_type = "click"
    )

    data class CancelInviteTap(
        val target: String = "cancel"
    ) : ShareWalletEvent(
        event_type = "click"
    )

    data class PageLoadedShareWallet(
        val target: String = "toast",
        val type: String = "invite_partner_screen"
    ) : ShareWalletEvent(
        event_type = "load"
    )

    /**
     * Unlike the other subtypes, type and message have no defaults, so every caller must supply
     * both.
     */
    data class SubmittedPartnerStatus(
        val target: String = "toast",
        val type: String,
        val message: String
    ) : ShareWalletEvent(
        event_type = "load"
    )
}
