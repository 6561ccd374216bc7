/*
 * Carries vendor metadata; the serialized "sentry" field maps to sentryKeyResp.
 */
package com.brasazo.joint.api.model.metadata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VendorInfo(
    @SerialName("sentry")
    var sentryKeyResp: SentryKeyResp,
)
