/*
 * Declares authentication telemetry events under one sealed base, as singletons or data classes.
 * Each event is named by a fixed string and goes to DATADOG by default. Failure and exception
 * events raise priorityLevel to ERROR, and the rest keep INFO. Attributes only names key strings,
 * and none of these events holds values for them.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryEvent.PriorityLevel
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * No subclass overrides processors, so every auth event goes only to DATADOG.
 */
sealed class AuthTelemetryEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: PriorityLevel = PriorityLevel.INFO,
) : TelemetryEvent {

    object Attributes {
        const val DURATION = "duration"
        /**
         * The constant is ERROR but its key string is error_message, so refer to the constant
         * instead of retyping the key.
         */
        const val ERROR = "error_message"
        const val ERROR_CODE = "error_code"
        const val SOURCE = "source"
    }

    /**
     * Singleton events carry no fields, so the same instance is reused for every occurrence.
     */
    object AuthAttempt : AuthTelemetryEvent("auth_attempt")

    object AuthAttemptSuccess : AuthTelemetryEvent("auth_attempt_success")

    /**
     * priorityLevel is passed by name because processors sits between it and eventName in the base
     * constructor.
     */
    object AuthAttemptFailure : AuthTelemetryEvent("auth_attempt_failure", priorityLevel = PriorityLevel.ERROR)

    object SignUpAttempt : AuthTelemetryEvent("sign_up_attempt")

    object SignUpAttemptSuccess : AuthTelemetryEvent("sign_up_attempt_success")

    object SignUpAttemptFailure : AuthTelemetryEvent("sign_up_attempt_failure", priorityLevel = PriorityLevel.ERROR)

    object MissingSignupClaim : AuthTelemetryEvent("missing_signup_claim", priorityLevel = PriorityLevel.ERROR)

    object AuthMFASuccess : AuthTelemetryEvent("auth_mfa_success")

    object AuthMFARequired : AuthTelemetryEvent("auth_mfa_required")

    object AuthMFAFailure : AuthTelemetryEvent("auth_mfa_failure", priorityLevel = PriorityLevel.ERROR)

    object GetUserAttempt : AuthTelemetryEvent("get_user_attempt")

    object GetUserAttemptSuccess : AuthTelemetryEvent("get_user_attempt_success")

    object GetUserAttemptFailure : AuthTelemetryEvent("get_user_attempt_failure", priorityLevel = PriorityLevel.ERROR)

    object JWTRefreshAttempt : AuthTelemetryEvent("jwt_refresh_attempt")

    object JWTRefreshAttemptSuccess : AuthTelemetryEvent("jwt_refresh_attempt_success")

    object JWTRefreshAttemptFailure : AuthTelemetryEvent("jwt_refresh_attempt_failure", priorityLevel = PriorityLevel.ERROR)

    object PasswordResetAttemptSuccess : AuthTelemetryEvent("password_reset_attempt_success")

    object PasswordResetAttempt : AuthTelemetryEvent("password_reset_attempt")

    object PasswordResetAttemptFailure : AuthTelemetryEvent("password_reset_attempt_failure", priorityLevel = PriorityLevel.ERROR)

    object CredentialsManagerException : AuthTelemetryEvent("auth_credentials_manager_exception", priorityLevel = PriorityLevel.ERROR)

    /**
     * As a data class, two logouts with equal logout_reason, at_launch and source compare equal,
     * and these fields travel on the event itself.
     */
    data class LogoutEvent(
        val logout_reason: String,
        val at_launch: Boolean,
        val source: String,
    ) : AuthTelemetryEvent("user_logout")

    /**
     * Unlike LogoutEvent, it keeps only the reason and reports at ERROR priority.
     */
    data class UniversalLoginBrowserLogoutFailure(
        val logout_reason: String,
    ) : AuthTelemetryEvent("browser_logout_failure", priorityLevel = PriorityLevel.ERROR)

    object IncidentNotificationDisplayed : AuthTelemetryEvent("incident_notification_displayed")

    object InvalidOrMissingIdClaim : AuthTelemetryEvent("auth_missing_or_invalid_id_claim", priorityLevel = PriorityLevel.ERROR)
}
