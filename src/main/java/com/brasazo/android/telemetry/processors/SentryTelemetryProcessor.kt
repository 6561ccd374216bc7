package com.brasazo.android.telemetry.processors

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessor

import io.sentry.Sentry
import io.sentry.protocol.User

/**
 * A [TelemetryProcessor] implementation that integrates with
 * Sentry by passing the user id from the metadata to its scope.
 */
class SentryTelemetryProcessor : TelemetryProcessor() {

  override fun getProcessorType() = MavenTelemetryProcessorType.SENTRY

  override fun addMetadata(metadata: Map<String, Any?>) {
    super.addMetadata(metadata)

    // Only a present id in the merged metadata other than the placeholder "unknown" is sent;
    // otherwise the scope value is replaced with null so an earlier id does not stay attached.
    val userId = this.metadata["user_id"]
    if (userId != null && userId != "unknown") {
      Sentry.configureScope { scope -> scope.setUser(User().apply { setId(userId.toString()) }) }
    } else {
      Sentry.configureScope { scope -> scope.setUser(null) }
    }
  }

  /**
   * Events are not forwarded; this processor reacts only to metadata.
   */
  override fun processEvent(
      event: TelemetryEvent,
      attributes: Map<String, Any?>,
      tags: Map<String, String>,
      e: Throwable?
  ) {
    return
  }

  override fun setup() {
    return
  }

  override fun teardown() {
    clearMetadata()
  }
}
