/*
 * Holds the attribute key under which DefaultTelemetryService adds the app session id to each
 * processed event.
 */
package com.brasazo.android.telemetry

internal const val APP_SESSION_ID_ATTRIBUTE_KEY = "app_session_id"
