/*
 * Pairs an analytics device id with an optional registration time, written and read by a
 * hand-built serializer.
 */
package com.brasazo.core.data.model

import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

@Serializable(with = InstallationRegistrationSerializer::class)
data class InstallationRegistration(
    val analyticsDeviceId: String,
    val whenRegistered: ZonedDateTime?
)
