package com.brasazo.core.legacy.android.data.model.video

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.UserRole
import datetime.DateTime
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serialization.DateTimeSerializer

/**
 * Wire keys come from the SerialName values, not the property names, so a property can be renamed
 * freely. actualStart and actualEnd default to null and may be missing from the input.
 */
@Serializable
@SuppressWarnings("LongParameterList")
@Parcelize
data class VideoAppointment(
    @SerialName("id") val appointmentId: AppointmentId,
    @SerialName("r") val role: UserRole,
    @SerialName("s") val state: State,
    @SerialName("ss") @Serializable(DateTimeSerializer::class) val scheduledStart: DateTime,
    @SerialName("se") @Serializable(DateTimeSerializer::class) val scheduledEnd: DateTime,
    @SerialName("as") @Serializable(DateTimeSerializer::class) val actualStart: DateTime? = null,
    @SerialName("ae") @Serializable(DateTimeSerializer::class) val actualEnd: DateTime? = null
) : Parcelable
{
    @Serializable
    enum class State
    {
        // Each state is encoded as one letter. Changing a letter makes data already encoded with
        // it fail to decode.
        @SerialName("N")
        NOT_STARTED,
        @SerialName("S")
        STARTED,
        @SerialName("C")
        COMPLETED,
        @SerialName("F")
        FEED_BACK_SENT,
        @SerialName("X")
        CANCELLED,
    }
}
