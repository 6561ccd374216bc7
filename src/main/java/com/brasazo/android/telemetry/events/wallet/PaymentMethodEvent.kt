/*
 * Defines the telemetry events for adding, loading and removing a payment method, with each flow
 * split into attempt, failure and success. Every subtype inherits the DATADOG processor list and
 * the fixed "wallet" feature. Only the three failure types raise the priority to ERROR and carry
 * an error_message.
 */
package com.brasazo.android.telemetry.events.wallet

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * processors, priorityLevel and feature all have defaults, so each subtype passes only its event
 * name, plus the priority by name for failures.
 */
sealed class PaymentMethodEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val feature: String = "wallet",
) : TelemetryEvent {
    object AddPaymentMethodAttempt : PaymentMethodEvent("payments_customer_setup_attempt")
    data class AddPaymentMethodError(
        val error_message: String
    ) : PaymentMethodEvent("payments_customer_setup_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object AddPaymentMethodSuccess : PaymentMethodEvent("payments_customer_setup_success")

    object LoadPaymentMethodAttempt : PaymentMethodEvent("payments_customer_attempt")
    data class LoadPaymentMethodError(
        val error_message: String
    ) : PaymentMethodEvent("payments_customer_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object LoadPaymentMethodSuccess : PaymentMethodEvent("payments_customer_success")

    object RemovePaymentMethodAttempt : PaymentMethodEvent("payments_customer_setup_delete_attempt")
    data class RemovePaymentMethodError(
        val error_message: String
    ) : PaymentMethodEvent("payments_customer_setup_delete_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object RemovePaymentMethodSuccess : PaymentMethodEvent("payments_customer_setup_delete_success")
}
