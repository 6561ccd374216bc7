/*
 * Models booking telemetry as a sealed hierarchy. Each subclass sets an event name and carries the
 * identifiers for that step, while the base supplies the DATADOG processor, INFO priority and a
 * domain of "booking". Attempt, success and failure events share a name stem and differ by suffix,
 * while MissingVideoToken does not follow that pattern.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * domain is not part of TelemetryEvent, so code that holds only the interface cannot read it. No
 * subclass passes a value, so it is always "booking".
 */
sealed class AppointmentEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val domain: String = "booking"
) : TelemetryEvent {

    /**
     * Data classes compare by field values. The plain classes from BookAppointmentAttempt onward
     * compare by identity, so two of them with the same fields are not equal unless they are the
     * same instance.
     */
    data class BookAppointmentFailure(
        val practitioner_id: String,
        val selected_start_time: String,
        val error_message: String,
        val error_code: Int?
    ) : AppointmentEvent("book_appointment_attempt_failure")

    data class RescheduleAppointmentAttempt(
        val appointment_id: String
    ) : AppointmentEvent("reschedule_appointment_attempt")

    data class RescheduleAppointmentFailure(
        val appointment_id: String,
        val error_code: Int?
    ) : AppointmentEvent("reschedule_appointment_attempt_failure")

    data class RescheduleAppointmentSuccess(
        val appointment_id: String
    ) : AppointmentEvent("reschedule_appointment_attempt_success")

    data class CancelAppointmentFailure(
        val appointment_id: String,
        val error: String
    ) : AppointmentEvent("cancel_appointment_attempt_failure")

    data class MissingVideoToken(
        val appointment_id: String,
        val type: String
    ) : AppointmentEvent("missing_video_token")

    class BookAppointmentAttempt(
        val practitioner_id: String,
        val selected_start_time: String
    ) : AppointmentEvent("book_appointment_attempt")

    class BookAppointmentSuccess(
        val practitioner_id: String,
        val selected_start_time: String
    ) : AppointmentEvent("book_appointment_attempt_success")

    class CancelAppointmentAttempt(
        val appointment_id: String
    ) : AppointmentEvent("cancel_appointment_attempt")

    class CancelAppointmentSuccess(
        val appointment_id: String
    ) : AppointmentEvent("cancel_appointment_attempt_success")
}
