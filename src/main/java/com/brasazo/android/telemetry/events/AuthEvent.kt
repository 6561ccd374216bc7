/*
 * Defines the closed set of sign-in, registration, logout and multi-factor authentication
 * telemetry events. Each subclass takes its event name from the analytics EventName constants and
 * otherwise inherits the base defaults, so every event here is routed only to the SNOWPLOW
 * processor at INFO priority. Singleton objects mark events with no extra data. Data classes carry
 * per-event fields. UserMfaAction holds the string values used for the user_mfa_action fields.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.core.analytics.attributes.EventName as AnalyticsEventType
import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * Being sealed, a when over AuthEvent can cover every subclass without an else branch. No subclass
 * overrides processors or priorityLevel; changing a default here changes it for all of them.
 */
sealed class AuthEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO
) : TelemetryEvent {
    /**
     * Objects carry no fields, so each event is one shared instance and compares by identity.
     */
    object RegisterShown : AuthEvent(eventName = AnalyticsEventType.ONBOARDING_REGISTER_SHOWN.eventName)

    object RegisterSubmit : AuthEvent(eventName = AnalyticsEventType.ONBOARDING_REGISTER_SUBMIT.eventName)

    /**
     * As data classes, equality and hashCode come from the constructor fields, so two LoginShown
     * events with the same source are equal.
     */
    data class LoginShown(
        val source: String
    ) : AuthEvent(eventName = AnalyticsEventType.LOGIN.eventName)

    data class LoginSuccessful(
        val source: String,
        val login_mfa_used: Boolean
    ) : AuthEvent(eventName = AnalyticsEventType.LOGIN_SUCCESSFUL.eventName)

    /**
     * user_id is nullable and nothing here checks it, so a Logout can be built with null.
     */
    data class Logout(
        val user_id: Long?
    ) : AuthEvent(eventName = AnalyticsEventType.LOGOUT.eventName)

    object MFAEnabledConfirmationLoad : AuthEvent(eventName = AnalyticsEventType.MFA_ENABLED_CONFIRMATION_LOAD.eventName)

    object MFASecurityCodeTap : AuthEvent(eventName = AnalyticsEventType.MFA_SECURITY_CODE_TAP.eventName)

    object MFADisableSuccess : AuthEvent(eventName = AnalyticsEventType.MFA_DISABLE_SUCCESS.eventName)

    object MFASecurityCodeScreenLoad : AuthEvent(eventName = AnalyticsEventType.MFA_SECURITY_CODE_SCREEN_LOAD.eventName)

    object MFAIntroScreenLoad : AuthEvent(eventName = AnalyticsEventType.MFA_INTRO_SCREEN_LOAD.eventName)

    object MFAVerifyIdentityScreenLoad : AuthEvent(eventName = AnalyticsEventType.MFA_VERIFY_IDENTITY_SCREEN_LOAD.eventName)

    object MFAToggleScreenLoad : AuthEvent(eventName = AnalyticsEventType.MFA_TOGGLE_SCREEN_LOAD.eventName)

    object MFADisableOverlay : AuthEvent(eventName = AnalyticsEventType.MFA_DISABLE_OVERLAY.eventName)

    object MFAGetStartedTap : AuthEvent(eventName = AnalyticsEventType.MFA_GET_STARTED_TAP.eventName)

    /**
     * @property mfa_enabled boolean specifies whether MFA is on or off post-submission
     * @property user_mfa_action indicates the stage of workflows (log_in, enable, disable)
     */
    data class MFASubmitCodeTap(
        val mfa_enabled: Boolean,
        val submit_attempts: Int,
        val user_mfa_action: String
    ) : AuthEvent(
        eventName = AnalyticsEventType.MFA_SUBMIT_CODE_TAP.eventName
    )

    /**
     * @property submit_attempts specifies the number of attempts needed to enter the correct code
     */
    data class MFAEnableSuccess(
        val submit_attempts: Int
    ) : AuthEvent(
        eventName = AnalyticsEventType.MFA_ENABLE_SUCCESS.eventName
    )

    data class MFASendCodeTap(
        val sms_phone_number_updated: Boolean
    ) : AuthEvent(
        eventName = AnalyticsEventType.MFA_SEND_CODE_TAP.eventName
    )

    /**
     * resend_state is a free string with no matching constants object, unlike user_mfa_action.
     */
    data class MFAResendCodeTap(
        val mfa_enabled: Boolean,
        val user_mfa_action: String,
        val resend_state: String
    ) : AuthEvent(
        eventName = AnalyticsEventType.MFA_RESEND_CODE_TAP.eventName
    )

    /**
     * user_mfa_action is typed as String, so values outside UserMfaAction still compile.
     */
    data class MFAErrorRateLimit(
        val user_mfa_action: String
    ) : AuthEvent(
        eventName = AnalyticsEventType.MFA_ERROR_RATE_LIMIT.eventName
    )

    data class MFAErrorInvalidCode(
        val user_mfa_action: String
    ) : AuthEvent(
        eventName = AnalyticsEventType.MFA_ERROR_INVALID_CODE.eventName
    )

    data class MFAVerifyIdentityCancel(
        val number_form_engaged: Boolean
    ) : AuthEvent(
        eventName = AnalyticsEventType.MFA_VERIFY_IDENTITY_CANCEL.eventName
    )

    /**
     * tap_type has no constants defined here; callers choose the string.
     */
    data class MFAToggleTap(
        val tap_type: String
    ) : AuthEvent(
        eventName = AnalyticsEventType.MFA_TOGGLE_TAP.eventName
    )

    data class MFADisableOverlayTap(
        val tap_type: String
    ) : AuthEvent(
        eventName = AnalyticsEventType.MFA_DISABLE_OVERLAY_TAP.eventName
    )

    /**
     * These are compile-time constants for the user_mfa_action parameters of MFASubmitCodeTap,
     * MFAResendCodeTap, MFAErrorRateLimit and MFAErrorInvalidCode.
     */
    object UserMfaAction {
        const val LOGIN = "log_in"
        const val ENABLE = "enable"
        const val DISABLE = "disable"
    }
}
