/*
 * Carries the rotation angle and mirror state read from an ExifInterface as a small value that
 * kotlinx.serialization can encode and an Android Parcel can carry. fromExif builds it, and
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.brasazo.core.data.repos.files

import android.os.Parcel
import android.os.Parcelable
import androidx.exifinterface.media.ExifInterface
import kotlinx.serialization.Serializable

@Serializable
data class ParcelExif(val rotationDegrees: Int, val isFlipped: Boolean) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(rotationDegrees)
            // The flag travels as an int, and createFromParcel treats any nonzero value as true.
            writeInt(if (isFlipped) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelExif> = object : Parcelable.Creator<ParcelExif> {
            override fun createFromParcel(parcel: Parcel): ParcelExif {
                return with(parcel) { ParcelExif(readInt(), readInt() != 0) }
            }

            override fun newArray(size: Int) = arrayOfNulls<ParcelExif>(size)
        }

        fun fromExif(exif: ExifInterface): ParcelExif {
            return ParcelExif(exif.rotationDegrees, exif.isFlipped)
        }
    }
}
