package com.brasazo.android.telemetry.processors

import a80.g_2

import android.content.Context

import b80.c_2

import build.BuildProvider

import ledger.LedgerEntry
import ledger.LedgerSource

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessor

import java.time.Instant
import java.util.concurrent.TimeUnit

import w70.d_2
import w70.k_2
import w70.m_2

import x70.a_2

/**
 * A [TelemetryProcessor] implementation that integrates with
 * Snowplow handling the configuration and event processing.
 */
class SnowplowTelemetryProcessor(
    private val configuration: Configuration,
    private val ledgerSourceDelegate: LedgerSource
) : TelemetryProcessor(), LedgerSource by ledgerSourceDelegate {

  override val processorType: MavenTelemetryProcessorType = MavenTelemetryProcessorType.SNOWPLOW

  private lateinit var tracker: a_2

  override fun processEvent(
      event: TelemetryEvent,
      attributes: Map<String, Any>,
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
    g_2(
            c80.b_2(
                configuration.schema,
                data.mapValuesTo(mutableMapOf()) { it.value.toString() }
            ))
        .let(tracker::a)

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
        v70.a_2
            .a(
                configuration.applicationContext,
                configuration.namespace,
                w70.d_2(
                    configuration.endpoint,
                    c_2.GET,
                ),
                m_2(
                        configuration.buildProvider.appId,
                    )
                    .B(false)
                    .y(d80.c_2.OFF)
                    .b(false)
                    .w(false)
                    .A(false)
                    .z(false),
                k_2(
                    e80.c_2(configuration.foregroundTimeout, TimeUnit.SECONDS),
                    e80.c_2(configuration.backgroundTimeout, TimeUnit.SECONDS),
                ),
            )

    // This replaces the whole metadata map, so anything added before setup is dropped.
    // osVersionInt is turned into a string only when an event is sent.
    metadata =
        mapOf(
            Metadata.appId to configuration.buildProvider.appId,
            Metadata.appVersion to configuration.buildProvider.appVersion,
            Metadata.platform to "mobile",
            Metadata.osType to "android",
            Metadata.osVersion to configuration.buildProvider.osVersion,
            Metadata.osVersionInt to configuration.buildProvider.osVersionInt,
            Metadata.deviceManufacturer to configuration.buildProvider.deviceManufacturer,
            Metadata.deviceModel to configuration.buildProvider.deviceModel
        )
  }

  /**
   * After teardown the device fields are gone until setup runs again.
   */
  override fun teardown() {
    clearMetadata()
    v70.a_2.c()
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
   * [the tracker][a_2].
   *
   * @constructor Create an instance of [Configuration].
   *
   * @property applicationContext The application [Context] instance used by the processor.
   * @property endpoint The endpoint used by the processor.
   * @property buildProvider The [BuildProvider] instance used by the processor.
   * @property namespace The name of the tracker instance used by the processor.
   * @property schema The event schema used by the processor.
   * @property foregroundTimeout The duration of the foreground [a_2] session in seconds.
   * @property backgroundTimeout The duration of the background [a_2] session in seconds.
   */
  data class Configuration(
      val applicationContext: Context,
      val endpoint: String,
      val buildProvider: BuildProvider,
      val namespace: String = "Example-Tracker",
      val schema: String = "iglu:example.vendor/super_schema/jsonschema/1-0-7",
      val foregroundTimeout: Long = 600,
      val backgroundTimeout: Long = 600
  )
}
