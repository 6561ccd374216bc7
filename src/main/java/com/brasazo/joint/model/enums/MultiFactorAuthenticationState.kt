/*
 * Defines three authentication states and a lookup by name that ignores case and returns null when
 * nothing matches.
 */
package com.brasazo.joint.model.enums

enum class MultiFactorAuthenticationState {
    DISABLED, PENDING_VERIFICATION, ENABLED;

    companion object {
        fun fromName(value: String?): MultiFactorAuthenticationState? {
            return MultiFactorAuthenticationState
                .values()
                .firstOrNull {
                    // A null value never equals any uppercased name, so null input returns null.
                    it.name.uppercase() == value?.uppercase()
                }
        }
    }
}
