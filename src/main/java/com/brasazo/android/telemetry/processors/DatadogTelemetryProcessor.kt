package com.brasazo.android.telemetry.processors

import ae.d_2
import ae.f_2

import android.content.Context

import ledger.LedgerEntry
import ledger.LedgerSource

import com.brasazo.android.telemetry.R
import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessor

import io.opentracing.util.GlobalTracer

import java.time.Instant

import sb.e_2

import tc.a_2
import tc.c_2

import xd.k_2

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

  override val processorType: MavenTelemetryProcessorType = MavenTelemetryProcessorType.DATADOG

  private lateinit var logger: a_2

  // Android log priority values
  private fun getLogPriority(priorityLevel: TelemetryEvent.PriorityLevel): Int {
    // FATAL has no Android level of its own and shares 7 with ASSERT, the highest priority.
    return when (priorityLevel) {
      TelemetryEvent.PriorityLevel.VERBOSE -> 2
      TelemetryEvent.PriorityLevel.DEBUG -> 3
      TelemetryEvent.PriorityLevel.INFO -> 4
      TelemetryEvent.PriorityLevel.WARNING -> 5
      TelemetryEvent.PriorityLevel.ERROR -> 6
      TelemetryEvent.PriorityLevel.FATAL -> 7
    }
  }

  override fun processEvent(
      event: TelemetryEvent,
      attributes: Map<String, Any>,
      tags: Map<String, String>,
      e: Throwable?
  ) {
    // Later maps win on duplicate keys: tags override attributes, which override metadata. Calling
    // this before setup assigns logger throws.
    logger.c(getLogPriority(event.priorityLevel), event.eventName, e, metadata + attributes + tags)

    // The ledger gets only attributes and tags, not metadata, with every value turned into a
    // string.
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
        e_2.a_2(
                clientToken,
                environmentName,
                buildVariantName,
                serviceName,
            )
            .a()

    kb.b_2.f(
        context,
        configuration,
        hd.a_2.GRANTED,
    )

    c_2.a_2().a().let { tc.b_2.b(it) }

    // setup logging feature
    a_2.a_3()
        .f(true)
        .e(true)
        .d(true)
        .g(serviceName)
        .a()
        .let { logger = it }

    id.c_2.c(
        id.e_2.a_2(context.getString(R.string.datadog_app_id))
            .f()
            .g(k_2(true))
            .d()
            .b(true)
            .a(),
    )

    ye.c_2.a_2()
        .b(true)
        .a()
        .let {
          ye.b_2.b(
              it,
          )
        }

    // setup apm
    ye.a_2.b_2()
        .f(apmTraceRate)
        .g(serviceName)
        .e(true)
        .a()
        .let { GlobalTracer.b(it) }

    // Session replay is configured only when enabled, and the Double rate is passed on as a Float.
    if (shouldEnableSessionReplay) {
      // setup session replay
      ae.e_2.a_2(sessionReplayRate.toFloat())
          .d(f_2.MASK)
          .a(se.c_2())
          .b()
          .let { d_2.b(it) }
    }
  }

  override fun teardown() {
    // Metadata is cleared on teardown so values from this session are not carried into a later
    // setup.
    clearMetadata()
    kb.b_2.b()
  }
}
