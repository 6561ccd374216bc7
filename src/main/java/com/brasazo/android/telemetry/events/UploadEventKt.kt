/*
 * Sends an UploadEvent through the TelemetryService and always adds the feature tag "upload".
 */
@file:JvmName("UploadEventKt")

package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryService

fun TelemetryService.processUploadEvent(
    event: UploadEvent,
    attributes: Map<String, Any?> = emptyMap(),
    tags: Map<String, String> = emptyMap()
) {
    // Map plus lets the right-hand pair win, so a caller tag such as "feature" to "x" becomes
    // "upload".
    processEvent(
        event,
        attributes,
        tags + (UploadEvent.Attributes.FEATURE to "upload")
    )
}
