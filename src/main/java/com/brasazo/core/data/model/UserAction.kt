/*
 * Flattens a user action, its call to action and its optional identifiers into an Android Parcel,
 * then rebuilds the action from that Parcel. writeToParcel and UserActionCreator.createFromParcel
 * share one fixed field order. Any field added, removed or reordered in one must be mirrored in
 * the other, or every later read is shifted. The companion CREATOR hands the creator to the
 * platform.
 */
package com.brasazo.core.data.model

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PractitionerId

data class UserAction(val type: String,
                      val cta: CallToAction,
                      val id: Int? = null,
                      val assessmentType: String? = null,
                      val practitionerId: PractitionerId? = null,
                      val assessmentId: Int? = null,
                      val assessmentSlug: String? = null,
                      val appointmentId: AppointmentId? = null,
                      val channelId: Int? = null,
                      val specialityIds: List<Int>? = null,
                      ): Parcelable {

    /**
     * Zero means none of the Parcelable contents flags are set for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a 1/0 flag telling whether a value follows.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(type)
            // The call to action writes itself inline rather than through writeParcelable, so no
            // class name precedes it, and it must be read back with CallToAction.CREATOR at this
            // same position.
            cta.writeToParcel(this, 0)

            if (id != null) {
                writeInt(1)
                writeInt(id)
            } else {
                writeInt(0)
            }

            writeString(assessmentType)
            // writeParcelable encodes null itself, so the two id objects need no presence flag.
            writeParcelable(practitionerId, flags)

            if (assessmentId != null) {
                writeInt(1)
                writeInt(assessmentId)
            } else {
                writeInt(0)
            }

            writeString(assessmentSlug)
            writeParcelable(appointmentId, flags)

            if (channelId != null) {
                writeInt(1)
                writeInt(channelId)
            } else {
                writeInt(0)
            }

            // The list is written as a presence flag, then its size, then each element: [3, 7]
            // becomes 1, 2, 3, 7, an empty list becomes 1, 0, and null becomes 0.
            if (specialityIds != null) {
                writeInt(1)
                writeInt(specialityIds.size)
                specialityIds.forEach { writeInt(it) }
            } else {
                writeInt(0)
            }
        }
    }

    class UserActionCreator : Parcelable.Creator<UserAction> {
        override fun createFromParcel(parcel: Parcel): UserAction {
            // The writer always writes type as a non-null string, so the !! only fails on a parcel
            // from another source.
            val type = parcel.readString()!!
            val cta = CallToAction.CREATOR.createFromParcel(parcel)

            val id = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }

            val assessmentType = parcel.readString()
            // The class loader of UserAction is passed so the platform can resolve the id class
            // named in the parcel.
            val practitionerId: PractitionerId? = parcel.readParcelable(UserAction::class.java.classLoader)

            val assessmentId = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }

            val assessmentSlug = parcel.readString()
            val appointmentId: AppointmentId? = parcel.readParcelable(UserAction::class.java.classLoader)

            val channelId = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }

            // The stored size is counted down to zero, so an empty list comes back empty rather
            // than null, keeping the round trip exact.
            val specialityIds = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                mutableListOf<Int>().apply {
                    while (size != 0) {
                        add(parcel.readInt())
                        size--
                    }
                }
            } else {
                null
            }

            return UserAction(type,
                    cta,
                    id,
                    assessmentType,
                    practitionerId,
                    assessmentId,
                    assessmentSlug,
                    appointmentId,
                    channelId,
                    specialityIds)
        }

        /**
         * Supplies a null-filled array for the platform to fill.
         */
        override fun newArray(size: Int): Array<UserAction?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UserAction> = UserActionCreator()
    }
}
