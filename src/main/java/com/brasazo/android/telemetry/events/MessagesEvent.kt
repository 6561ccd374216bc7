/*
 * Defines the messaging telemetry events as a closed set of TelemetryEvent subtypes, each fixing
 * its event name, processors and priority through the base constructor. Send and upload events
 * keep the Datadog default, while the two load events swap in a Snowplow-only list.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * A subclass that passes only eventName goes to Datadog at INFO.
 */
sealed class MessagesEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(
        MavenTelemetryProcessorType.DATADOG
    ),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO
) : TelemetryEvent {

    /**
     * Attempt, success and failure carry the same channel_id and num_attachments fields.
     */
    data class SendMessageAttempt(
        val channel_id: String,
        val num_attachments: Int
    ) : MessagesEvent(eventName = "send_message_attempt")

    data class SendMessageSuccess(
        val channel_id: String,
        val num_attachments: Int
    ) : MessagesEvent(eventName = "send_message_attempt_success")

    /**
     * Both error fields are nullable, so a failure can be reported without a message or code; only
     * failure variants raise priority to ERROR.
     */
    data class SendMessageFailure(
        val channel_id: String,
        val num_attachments: Int,
        val error_message: String?,
        val error_code: Int?
    ) : MessagesEvent(
        eventName = "send_message_attempt_failure",
        priorityLevel = TelemetryEvent.PriorityLevel.ERROR
    )

    object UploadAttachmentAttempt : MessagesEvent(eventName = "upload_attachment_attempt")
    object UploadAttachmentSuccess : MessagesEvent(eventName = "upload_attachment_attempt_success")
    data class UploadAttachmentFailure(
        val error_message: String?,
        val error_code: Int?
    ) : MessagesEvent(
        eventName = "upload_attachment_attempt_failure",
        priorityLevel = TelemetryEvent.PriorityLevel.ERROR
    )

    /**
     * event_type and feature default, so callers pass only vertical_name; the processor list
     * replaces Datadog rather than adding to it.
     */
    data class LoadConversation(
        val event_type: String = "load",
        val feature: String = "messages",
        val vertical_name: String,
    ) : MessagesEvent(
        eventName = "conversation",
        processors = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    )

    /**
     * Routed like LoadConversation, but with page_load and no required fields.
     */
    data class LoadMessageScreen(
        val event_type: String = "page_load",
        val feature: String = "messages",
    ) : MessagesEvent(
        eventName = "messages",
        processors = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    )
}
