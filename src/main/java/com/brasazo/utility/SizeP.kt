/*
 * A width and height pair that can be serialized, sent through an Android Parcel, or turned into
 * the platform Size.
 */
package com.brasazo.utility

import android.os.Parcel
import android.os.Parcelable
import android.util.Size
import kotlinx.serialization.Serializable

@Serializable
data class SizeP(
    val width: Int,
    val height: Int,
) : Parcelable {
    /**
     * Returns zero because only two ints are written, with no special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(width)
            writeInt(height)
        }
    }

    fun toPlatformSize(): Size {
        return Size(width, height)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SizeP> = object : Parcelable.Creator<SizeP> {
            override fun createFromParcel(parcel: Parcel): SizeP {
                // Reads width and then height, the same order writeToParcel writes them; changing
                // either order would swap the two dimensions.
                return SizeP(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<SizeP?> {
                return arrayOfNulls(size)
            }
        }
    }
}
