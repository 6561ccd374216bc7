/*
 * Holds the filters for an appointment query and lets them cross process boundaries as a
 * Parcelable. The write and read methods must handle the same fields in the same order: state
 * name, start and end times, force flag, then an optional item count.
 */
package com.brasazo.core.data.model

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.ZonedDateTime

data class AppointmentQuerySpec(
    val queryState: AppointmentQueryState = AppointmentQueryState.ALL,
    val startTime: ZonedDateTime? = null,
    val endTime: ZonedDateTime? = null,
    val forceRefresh: Boolean = false,
    val maxItems: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The enum is stored by name, so valueOf fails on read if that name is no longer a
            // constant.
            writeString(queryState.name)
            writeSerializable(startTime)
            writeSerializable(endTime)
            writeInt(if (forceRefresh) 1 else 0)
            // presence flag, followed by the value when present
            if (maxItems != null) {
                writeInt(1)
                writeInt(maxItems)
            } else {
                writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AppointmentQuerySpec> {
        override fun createFromParcel(parcel: Parcel): AppointmentQuerySpec {
            return parcel.run {
                // Named arguments are evaluated in source order, which keeps reads aligned with
                // writes; maxItems 5 travels as 1 then 5, while null is a single 0.
                AppointmentQuerySpec(
                    queryState = AppointmentQueryState.valueOf(readString()!!),
                    startTime = readSerializable() as ZonedDateTime?,
                    endTime = readSerializable() as ZonedDateTime?,
                    forceRefresh = readInt() != 0,
                    maxItems = if (readInt() != 0) readInt() else null
                )
            }
        }

        override fun newArray(size: Int): Array<AppointmentQuerySpec?> {
            return arrayOfNulls(size)
        }
    }
}
