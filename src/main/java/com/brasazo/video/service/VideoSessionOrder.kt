/*
 * Carries everything needed to start a video session for one participant and passes it between
 * Android components as a Parcelable, with kotlinx serialization also declared. The spec supplies
 * both tokens, and the role picks which one is local.
 */
package com.brasazo.video.service

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.appointment.VideoSessionSpec
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.UserRole
import kotlinx.serialization.Serializable

@Serializable
data class VideoSessionOrder(
    val sessionSpec: VideoSessionSpec,
    val role: UserRole,
    val appointmentId: AppointmentId,
    val notificationLabel: String,
) : Parcelable {
    // Token of the local participant, picked by its role in the session.
    val localToken: String get() = when (role) {
        UserRole.PRACTITIONER -> sessionSpec.practitionerToken
        UserRole.MEMBER -> sessionSpec.memberToken
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(sessionSpec, flags)
        // Stored as the enum name, which createFromParcel restores with valueOf, and valueOf
        // throws on an unknown name.
        parcel.writeString(role.name)
        parcel.writeParcelable(appointmentId, flags)
        parcel.writeString(notificationLabel)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoSessionOrder> {
            // Reads in the same order writeToParcel writes (spec, role, id, label), and any null
            // read throws via !!.
            override fun createFromParcel(parcel: Parcel): VideoSessionOrder = VideoSessionOrder(
                parcel.readParcelable(VideoSessionOrder::class.java.classLoader)!!,
                UserRole.valueOf(parcel.readString()!!),
                parcel.readParcelable(VideoSessionOrder::class.java.classLoader)!!,
                parcel.readString()!!,
            )
            override fun newArray(size: Int): Array<VideoSessionOrder?> = arrayOfNulls(size)
        }
    }
}
