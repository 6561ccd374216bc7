/*
 * Lists actions an active track response can carry, encoded and decoded by a custom serializer.
 */
package com.brasazo.api.legacy.model.transitions

import kotlinx.serialization.Serializable
import serializers.MyProgramsActiveTrackActionApiRespSerializer

@Serializable(with = MyProgramsActiveTrackActionApiRespSerializer::class)
enum class MyProgramsActiveTrackActionApiResp {
    CANCEL_RENEWAL,
    SCHEDULE_RENEWAL,
    UNKNOWN;
}
