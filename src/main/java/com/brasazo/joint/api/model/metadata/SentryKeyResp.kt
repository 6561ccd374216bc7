/*
 * Decodes the Sentry key object, taking its nullable DSN from the "android_dsn" field.
 */
package com.brasazo.joint.api.model.metadata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SentryKeyResp(
    @SerialName("android_dsn")
    val sentryDSN: String?
)
