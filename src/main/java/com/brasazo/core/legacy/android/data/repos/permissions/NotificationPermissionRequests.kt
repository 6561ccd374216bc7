/*
 * Serializable record of notification permission requests: an optional last request time with its
 * own serializer, attempt counts for several contexts and an OS version number, all starting at
 * null or zero.
 */
package com.brasazo.core.legacy.android.data.repos.permissions

import datetime.RequestTime
import kotlinx.serialization.Serializable
import serializers.RequestTimeSerializer

@Serializable
data class NotificationPermissionRequests(
    @Serializable(with = RequestTimeSerializer::class)
    val lastRequest: RequestTime? = null,

    val appointmentAttempts: Int = 0,
    val launchAttempts: Int = 0,
    val communityPostAttempts: Int = 0,
    val messageAttempts: Int = 0,
    val osVersionOnLastRequest: Int = 0,
)
