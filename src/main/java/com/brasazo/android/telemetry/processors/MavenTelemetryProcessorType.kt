package com.brasazo.android.telemetry.processors

import com.brasazo.android.telemetry.TelemetryProcessorType

/**
 * Each processor reports exactly one of these through its processorType.
 */
enum class MavenTelemetryProcessorType : TelemetryProcessorType {
  /**
   * The Datadog analytics and data processing engine.
   *
   * @see [DatadogTelemetryProcessor]
   */
  DATADOG,

  /**
   * The Sentry.io error and crash tracking platform.
   *
   * @see [SentryTelemetryProcessor]
   */
  SENTRY,

  /**
   * The Snowplow analytics and data processing engine.
   *
   * @see [SnowplowTelemetryProcessor]
   */
  SNOWPLOW,
}
