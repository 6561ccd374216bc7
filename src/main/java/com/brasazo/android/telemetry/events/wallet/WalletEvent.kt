package com.brasazo.android.telemetry.events.wallet

import com.brasazo.android.telemetry.TelemetryService

fun TelemetryService.processWalletEvent(
    event: WalletEvent,
    attributes: Map<String, Any> = emptyMap(),
    tags: Map<String, String> = emptyMap()
) {
    // A caller's own "feature" tag is replaced: the added pair wins.
    processEvent(event, attributes, tags + ("feature" to "wallet"))
}
