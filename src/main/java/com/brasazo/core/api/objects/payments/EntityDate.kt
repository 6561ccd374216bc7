/*
 * Holds a date as separate month, day and year values, each encoded by the FlexibleULong companion
 * serializer.
 */
package com.brasazo.core.api.objects.payments

import com.brasazo.joint.api.types.FlexibleULong
import kotlinx.serialization.Serializable

/**
 * The class checks no ranges, so day is not validated against month or year.
 */
@Serializable
data class EntityDate (
    @Serializable(with = FlexibleULong.Companion::class)
    val month: FlexibleULong,
    @Serializable(with = FlexibleULong.Companion::class)
    val day: FlexibleULong,
    @Serializable(with = FlexibleULong.Companion::class)
    val year: FlexibleULong
)
