/*
 * Holds a vertical's details and parcels them by hand: writeToParcel writes the id, three strings,
 * then each nullable Boolean as a presence flag and value, and Creator reads them back in that
 * order.
 */
package com.brasazo.joint.model

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.ids.VerticalId

data class VerticalObject(val id: VerticalId, val name: String, val pluralizedName: String?, val description: String, val canPrescribe: Boolean?, val filterByState: Boolean?) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        id.writeToParcel(out, 0)
        out.writeString(name)
        out.writeString(pluralizedName)
        out.writeString(description)
        // Null writes only 0; true writes 1 then 1, so readers must check the flag first.
        if (canPrescribe != null) {
            out.writeInt(1)
            out.writeInt(if (canPrescribe) 1 else 0)
        } else {
            out.writeInt(0)
        }
        if (filterByState != null) {
            out.writeInt(1)
            out.writeInt(if (filterByState) 1 else 0)
        } else {
            out.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<VerticalObject> {
        /**
         * Reads must follow the write order exactly; a null name or description throws here.
         */
        override fun createFromParcel(`in`: Parcel) = VerticalObject(
            id = VerticalId.CREATOR.createFromParcel(`in`),
            name = `in`.readString()!!,
            pluralizedName = `in`.readString(),
            description = `in`.readString()!!,
            canPrescribe = if (`in`.readInt() != 0) {
                `in`.readInt() != 0
            } else {
                null
            },
            filterByState = if (`in`.readInt() != 0) {
                `in`.readInt() != 0
            } else {
                null
            },
        )

        override fun newArray(size: Int) = arrayOfNulls<VerticalObject>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerticalObject> = Creator()
    }
}
