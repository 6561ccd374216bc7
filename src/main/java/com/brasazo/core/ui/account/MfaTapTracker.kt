/*
 * Sends an analytics event when the multi-factor authentication entry is tapped, tagging it with
 * whether MFA is enabled and handing it to the fragment to track.
 */
package com.brasazo.core.ui.account

import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.joint.model.enums.MultiFactorAuthenticationState

internal class MfaTapTracker(
    private val mfaState: MultiFactorAuthenticationState?,
    private val fragment: AccountSettingsFragment
) : () -> Unit {
    override operator fun invoke() { this.sendTap() }
    private fun sendTap() {
        val attributes = EventAttributes(EventName.ACCOUNT_SETTINGS_MFA_TAP.value)
        // A null state, or any state other than ENABLED, is sent as not enabled.
        attributes.setMfaEnabled(
            this.mfaState == MultiFactorAuthenticationState.ENABLED
        )
        this.fragment.trackEvent(attributes)
    }
}
