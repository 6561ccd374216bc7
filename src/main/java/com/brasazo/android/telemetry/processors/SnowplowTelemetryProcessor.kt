package com.brasazo.android.telemetry.processors

import android.content.Context
import android.os.Build

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessor
import com.brasazo.android.telemetry.ledger.LedgerEntry
import com.brasazo.android.telemetry.ledger.LedgerSource

import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.LogLevel
import com.snowplowanalytics.snowplow.util.TimeMeasure

import java.time.Instant
import java.util.concurrent.TimeUnit

import unnamed.AppConfigModule

/**
 * A [TelemetryProcessor] implementation that integrates with
 * Snowplow handling the configuration and event processing.
 */
class SnowplowTelemetryProcessor(
    private val configuration: Configuration,
    private val ledgerSourceDelegate: LedgerSource
) : TelemetryProcessor(), LedgerSource by ledgerSourceDelegate {

  override fun getProcessorType() = MavenTelemetryProcessorType.SNOWPLOW

  private lateinit var tracker: TrackerController

  override fun processEvent(
      event: TelemetryEvent,
      attributes: Map<String, Any?>,
      tags: Map<String, String>,
      e: Throwable?
  ) {
    // Insertion order sets precedence: metadata overrides tags, tags override attributes, and
    // event_name always replaces any key of that name.
    val data = buildMap {
      putAll(attributes)
      putAll(tags)
      putAll(metadata)
      put("event_name", event.eventName)
    }

    // Every value is sent as a string under configuration.schema. tracker is lateinit, so calling
    // this before setup throws.
    SelfDescribing(
            SelfDescribingJson(
                configuration.schema,
                data.mapValuesTo(mutableMapOf()) { it.value.toString() }
            ))
        .let(tracker::track)

    // Unlike the tracker payload, the ledger entry leaves out metadata and event_name.
    record(
        LedgerEntry.Event(
            Instant.now().toEpochMilli(),
            event.eventName,
            attributes.plus(tags).mapValues { it.value.toString() },
        ),
    )
  }

  /**
   * Timeouts are given in seconds; the default of 600 makes both foreground and background
   * sessions last 10 minutes.
   */
  override fun setup() {
    // setup configuration and register for use
    tracker =
        Snowplow
            .createTracker(
                configuration.applicationContext,
                configuration.namespace,
                NetworkConfiguration(
                    configuration.endpoint,
                    HttpMethod.GET,
                ),
                TrackerConfiguration(
                        configuration.buildProvider.packageName,
                    )
                    .base64encoding(false)
                    .logLevel(LogLevel.OFF)
                    .applicationContext(false)
                    .screenViewAutotracking(false)
                    .lifecycleAutotracking(false)
                    .installAutotracking(false),
                SessionConfiguration(
                    TimeMeasure(configuration.foregroundTimeout, TimeUnit.SECONDS),
                    TimeMeasure(configuration.backgroundTimeout, TimeUnit.SECONDS),
                ),
            )

    // This replaces the whole metadata map, so anything added before setup is dropped.
    // osVersionInt is turned into a string only when an event is sent.
    setMetadata(
        mapOf(
            Metadata.appId to configuration.buildProvider.packageName,
            Metadata.appVersion to configuration.buildProvider.versionName,
            Metadata.platform to "mobile",
            Metadata.osType to "android",
            Metadata.osVersion to configuration.buildProvider.osVersion,
            Metadata.osVersionInt to Build.VERSION.SDK_INT,
            Metadata.deviceManufacturer to configuration.buildProvider.manufacturer,
            Metadata.deviceModel to configuration.buildProvider.model
        ))
  }

  /**
   * After teardown the device fields are gone until setup runs again.
   */
  override fun teardown() {
    clearMetadata()
    Snowplow.removeAllTrackers()
  }

  /**
   * Object describing the metadata fields ([String]) recorded by [SnowplowTelemetryProcessor].
   *
   * @property appId The application id.
   * @property appVersion The application version.
   * @property platform The platform, recorded as `"mobile"`.
   * @property osType The operating system type, recorded as `"android"`.
   * @property osVersion The platform's semantic version.
   * @property osVersionInt The platform's unique integer version code.
   * @property deviceModel The recording device's model.
   * @property deviceManufacturer The recording device's manufacturer.
   */
  object Metadata {
    /**
     * These strings are the field names merged into every tracker payload; renaming one changes
     * the data sent.
     */
    const val appId: String = "app_id"
    const val appVersion: String = "app_version"
    const val platform: String = "platform"
    const val osType: String = "os_type"
    const val osVersion: String = "os_version"
    const val osVersionInt: String = "os_version_int"
    const val deviceManufacturer: String = "device_manufacturer"
    const val deviceModel: String = "device_model"
  }

  /**
   * The data class used to configure how [SnowplowTelemetryProcessor] instantiates the Snowplow
   * [the tracker][TrackerController].
   *
   * @constructor Create an instance of [Configuration].
   *
   * @property applicationContext The application [Context] instance used by the processor.
   * @property endpoint The endpoint used by the processor.
   * @property buildProvider The [AppConfigModule] instance used by the processor.
   * @property namespace The name of the tracker instance used by the processor.
   * @property schema The event schema used by the processor.
   * @property foregroundTimeout The duration of the foreground [TrackerController] session in seconds.
   * @property backgroundTimeout The duration of the background [TrackerController] session in seconds.
   */
  data class Configuration(
      val applicationContext: Context,
      val endpoint: String,
      val buildProvider: AppConfigModule,
      val namespace: String = "Example-Tracker",
      val schema: String = "iglu:example.vendor/super_schema/jsonschema/1-0-7",
      val foregroundTimeout: Long = 600,
      val backgroundTimeout: Long = 600
  )
}
