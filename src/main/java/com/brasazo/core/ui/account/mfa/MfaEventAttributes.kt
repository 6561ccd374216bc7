package com.brasazo.core.ui.account.mfa

import com.brasazo.core.analytics.attributes.EventAttributes

// The MFA screens set these event fields as properties; they read and write the same attribute
// keys as EventAttributes' setters.

internal var EventAttributes.mfaEnabled: Boolean?
    get() = attributes["mfaEnabled"] as Boolean?
    set(value) = setMfaEnabled(value)

internal var EventAttributes.resendState: String?
    get() = attributes["resendState"] as String?
    set(value) = setResendState(value)

internal var EventAttributes.userMfaAction: String?
    get() = attributes["userMfaAction"] as String?
    set(value) = setUserMfaAction(value)

internal var EventAttributes.submitAttempts: Int?
    get() = attributes["submitAttempts"] as Int?
    set(value) = setSubmitAttempts(value)
