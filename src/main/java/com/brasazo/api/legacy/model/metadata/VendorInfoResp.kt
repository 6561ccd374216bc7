/*
 * Decodes a vendor-info object whose "sentry" and "braze" entries are both required, since neither
 * property has a default.
 */
package com.brasazo.api.legacy.model.metadata

import com.brasazo.joint.api.model.metadata.SentryKeyResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VendorInfoResp(
    @SerialName("sentry")
    var sentryKeyResp: SentryKeyResp,
    @SerialName("braze")
    var brazeKeyResp: BrazeKeyResp,
)
