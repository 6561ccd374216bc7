package com.brasazo.video

import android.os.Parcelable
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.UserRole
import com.soywiz.klock.DateTimeTz
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire keys come from the SerialName values, not the property names, so a property can be renamed
 * freely. sessionStartedAt and completedAt default to null and may be missing from the input.
 */
@Serializable
@SuppressWarnings("LongParameterList")
@Parcelize
data class VideoAppointment(
    @SerialName("id") val appointmentId: AppointmentId,
    @SerialName("r") val role: UserRole,
    @SerialName("s") val state: State,
    @SerialName("ss") @Serializable(DateTimeTzSerializer::class) val scheduledStart: DateTimeTz,
    @SerialName("se") @Serializable(DateTimeTzSerializer::class) val scheduledEnd: DateTimeTz,
    @SerialName("as") @Serializable(DateTimeTzSerializer::class) val sessionStartedAt: DateTimeTz? = null,
    @SerialName("ae") @Serializable(DateTimeTzSerializer::class) val completedAt: DateTimeTz? = null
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

/**
 * Over: the call ended, was rated or was cancelled (see VideoAppointmentChecks); a call under way
 * (STARTED) or no appointment (null) is not.
 */
fun VideoAppointment.State?.isTerminal(): Boolean =
        this == VideoAppointment.State.COMPLETED || this == VideoAppointment.State.FEED_BACK_SENT ||
        this == VideoAppointment.State.CANCELLED
