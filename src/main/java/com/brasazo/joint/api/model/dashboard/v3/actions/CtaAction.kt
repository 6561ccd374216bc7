package com.brasazo.joint.api.model.dashboard.v3.actions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Values of the `action` field of a call to action.
 */
@Serializable
enum class CtaAction {
    /**
     * SerialName fixes the JSON value, so renaming a constant leaves decoding unchanged.
     */
    @SerialName("RENEWAL")
    RENEWAL,
    @SerialName("ENROLL_IN_PNP")
    ENROLL_IN_PNP
}
