/*
 * Sends each telemetry event to Datadog as a log line and also records it in the ledger through
 * the delegated LedgerSource. setup must run before processEvent, because it initializes the
 * Datadog SDK and assigns the logger. It enables logs, RUM and tracing, and registers a global
 * tracer. Session replay is enabled only when requested. teardown clears the shared metadata and
 * stops the SDK instance.
 */
package com.brasazo.android.telemetry.processors

import android.content.Context
import android.util.Log

import com.brasazo.android.member.R
import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessor
import com.brasazo.android.telemetry.ledger.LedgerEntry
import com.brasazo.android.telemetry.ledger.LedgerSource

import com.datadog.android.Datadog
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.log.Logger
import com.datadog.android.log.Logs
import com.datadog.android.log.LogsConfiguration
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.Rum
import com.datadog.android.rum.RumConfiguration
import com.datadog.android.rum.tracking.ActivityViewTrackingStrategy
import com.datadog.android.sessionreplay.SessionReplay
import com.datadog.android.sessionreplay.SessionReplayConfiguration
import com.datadog.android.sessionreplay.SessionReplayPrivacy
import com.datadog.android.sessionreplay.material.MaterialExtensionSupport
import com.datadog.android.trace.DatadogTracing
import com.datadog.android.trace.GlobalDatadogTracer
import com.datadog.android.trace.Trace
import com.datadog.android.trace.TraceConfiguration

import java.time.Instant

/**
 * A [TelemetryProcessor] implementation that integrates with
 * Datadog handling the configuration and event processing.
 */
class DatadogTelemetryProcessor(
    private val context: Context,
    private val environmentName: String,
    private val buildVariantName: String,
    private val apmTraceRate: Double,
    private val shouldEnableSessionReplay: Boolean,
    private val sessionReplayRate: Double,
    ledgerSourceDelegate: LedgerSource
) : TelemetryProcessor(), LedgerSource by ledgerSourceDelegate {

  override fun getProcessorType() = MavenTelemetryProcessorType.DATADOG

  /**
   * Assigned only in setup, so using it earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var logger: Logger

  // Android log priority values
  private fun getLogPriority(priorityLevel: TelemetryEvent.PriorityLevel): Int {
    // FATAL maps to Log.ASSERT, the highest Android priority. Each other level maps to its Android
    // namesake.
    return when (priorityLevel) {
      TelemetryEvent.PriorityLevel.VERBOSE -> Log.VERBOSE
      TelemetryEvent.PriorityLevel.DEBUG -> Log.DEBUG
      TelemetryEvent.PriorityLevel.INFO -> Log.INFO
      TelemetryEvent.PriorityLevel.WARNING -> Log.WARN
      TelemetryEvent.PriorityLevel.ERROR -> Log.ERROR
      TelemetryEvent.PriorityLevel.FATAL -> Log.ASSERT
    }
  }

  override fun processEvent(
      event: TelemetryEvent,
      attributes: Map<String, Any?>,
      tags: Map<String, String>,
      e: Throwable?
  ) {
    // Map addition keeps the right-hand value on duplicate keys, so tags override attributes,
    // which override metadata. For example, metadata {"user_id":"1"} plus attributes
    // {"user_id":"2"} logs "2".
    logger.log(getLogPriority(event.priorityLevel), event.eventName, e, metadata + attributes + tags)

    // The ledger entry leaves out metadata and stores every value as a string, so a null attribute
    // is stored as "null". The timestamp is wall-clock milliseconds when the entry is recorded.
    record(
        LedgerEntry.Event(
            Instant.now().toEpochMilli(),
            event.eventName,
            attributes.plus(tags).mapValues { it.value.toString() },
        ),
    )
  }

  override fun setup() {
    // setup configuration and register for use
    val serviceName = context.getString(R.string.datadog_service_name)
    val clientToken = context.getString(R.string.datadog_client_token)
    val configuration =
        Configuration.Builder(
                clientToken,
                environmentName,
                buildVariantName,
                serviceName,
            )
            .build()

    // The Logs, RUM, Trace and Session Replay features below attach to the SDK instance created
    // here, so this call comes first.
    Datadog.initialize(
        context,
        configuration,
        TrackingConsent.GRANTED,
    )

    // The Logs feature is enabled before the Logger is built so that the logger has a feature to
    // send to.
    LogsConfiguration.Builder().build().let { Logs.enable(it) }

    // setup logging feature
    Logger.Builder()
        .setNetworkInfoEnabled(true)
        .setLogcatLogsEnabled(true)
        .setBundleWithTraceEnabled(true)
        .setService(serviceName)
        .build()
        .let { logger = it }

    Rum.enable(
        RumConfiguration.Builder(context.getString(R.string.datadog_app_id))
            .trackUserInteractions()
            .useViewTrackingStrategy(ActivityViewTrackingStrategy(true))
            .trackLongTasks()
            .trackBackgroundEvents(true)
            .build(),
    )

    // The tracer below is created with apmTraceRate as its sample rate. registerIfAbsent keeps a
    // tracer that is already registered instead of replacing it.
    TraceConfiguration.Builder()
        .setNetworkInfoEnabled(true)
        .build()
        .let {
          Trace.enable(
              it,
          )
        }

    // setup apm
    DatadogTracing.newTracerBuilder()
        .withSampleRate(apmTraceRate)
        .withServiceName(serviceName)
        .setBundleWithRumEnabled(true)
        .build()
        .let { GlobalDatadogTracer.registerIfAbsent(it) }

    // The builder takes a Float, so sessionReplayRate is narrowed here. MASK privacy hides
    // recorded content.
    if (shouldEnableSessionReplay) {
      // setup session replay
      SessionReplayConfiguration.Builder(sessionReplayRate.toFloat())
          .setPrivacy(SessionReplayPrivacy.MASK)
          .addExtensionSupport(MaterialExtensionSupport())
          .build()
          .let { SessionReplay.enable(it) }
    }
  }

  override fun teardown() {
    // Metadata is cleared before the SDK stops, so a later setup begins with no metadata from
    // before.
    clearMetadata()
    Datadog.stopInstance()
  }
}
