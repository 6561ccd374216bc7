/*
 * Marker type that identifies a processor kind. It is used as a map key, so implementations need
 * stable equality.
 */
package com.brasazo.android.telemetry

interface TelemetryProcessorType
