/*
 * Holds an installation's analytics device id and an optional registration time, which is null
 * when not given.
 */
package com.brasazo.core.legacy.android.data.model

import datetime.ZonedDateTimeSerializer
import java.time.ZonedDateTime
import kotlinx.serialization.Serializable
import registration.InstallationRegistrationSerializer

/**
 * Encoding and decoding of the whole class go through InstallationRegistrationSerializer instead
 * of the generated serializer.
 */
@Serializable(with = InstallationRegistrationSerializer::class)
public data class InstallationRegistration(
  val analyticsDeviceId: String,
  @Serializable(with = ZonedDateTimeSerializer::class)
  val whenRegistered: ZonedDateTime? = null,
)
