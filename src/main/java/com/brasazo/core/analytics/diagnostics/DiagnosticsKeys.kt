package com.brasazo.core.analytics.diagnostics

/**
 * Custom keys the crash reports carry; [key] is the name the crash reporter stores.
 */
enum class DiagnosticsKeys(val key: String) {
    NAV_LOCATION("nav_location"),
    SUMMARY("summary"),
    RESPONSE_CODE("response_code"),
    REQUEST_URL("request_url"),
    REQUEST_BODY("request_body"),
}
