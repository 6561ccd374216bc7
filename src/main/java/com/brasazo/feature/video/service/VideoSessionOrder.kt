/*
 * Bundles what is needed to run one video session: session spec, local role, appointment id,
 * notification label and whether this is a rejoin. The class can go through kotlinx serialization
 * and an Android Parcel. getLocalToken picks the spec's token that matches the role. Parcel
 * writing and reading are hand-written, so writeToParcel and createFromParcel must keep the same
 * field order.
 */
package com.brasazo.feature.video.service

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.core.legacy.android.data.model.appointments.VideoSessionSpec
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.UserRole
import kotlinx.serialization.Serializable

@Serializable
data class VideoSessionOrder(
    val sessionSpec: VideoSessionSpec,
    val role: UserRole,
    val appointmentId: AppointmentId,
    val notificationLabel: String,
    val isRejoiningSession: Boolean,
) : Parcelable {
    // Token of the local participant, picked by the participant's role.
    fun getLocalToken(): String {
        // The when has no else branch, so it must cover every UserRole, and a new role needs a
        // branch here.
        return when (role) {
            UserRole.PRACTITIONER -> sessionSpec.practitionerToken
            UserRole.MEMBER -> sessionSpec.memberToken
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoSessionOrder> =
            object : Parcelable.Creator<VideoSessionOrder> {
                // Reads fields in exactly the order writeToParcel writes them. The role is
                // restored from its name with valueOf, which throws on an unknown name. The flag
                // is restored as true for any nonzero int.
                override fun createFromParcel(parcel: Parcel): VideoSessionOrder {
                    return VideoSessionOrder(
                        sessionSpec = parcel.readParcelable(VideoSessionOrder::class.java.classLoader)!!,
                        role = UserRole.valueOf(parcel.readString()!!),
                        appointmentId = parcel.readParcelable(VideoSessionOrder::class.java.classLoader)!!,
                        notificationLabel = parcel.readString()!!,
                        isRejoiningSession = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<VideoSessionOrder?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes spec, role name, appointment id, label, then the flag as 1 or 0; changing this order
     * needs the same change in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeParcelable(sessionSpec, i)
        out.writeString(role.name)
        out.writeParcelable(appointmentId, i)
        out.writeString(notificationLabel)
        out.writeInt(if (isRejoiningSession) 1 else 0)
    }
}
