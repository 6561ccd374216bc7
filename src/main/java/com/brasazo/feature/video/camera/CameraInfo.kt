/*
 * Holds a camera's state (available facings, active facing, torch state and capture flag) and
 * writes it to an Android Parcel by hand. writeToParcel and CREATOR.createFromParcel must handle
 * the same fields in the same order: set size, each camera name, facing name, torch presence flag
 * and value, then capture flag.
 */
package com.brasazo.feature.video.camera

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class CameraInfo(
    val cameras: Set<CameraFacing> = emptySet(),
    val facing: CameraFacing,
    val isTorchOn: Boolean? = null,
    val isCapturing: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The size prefix tells the reader how many names to read back.
        out.writeInt(cameras.size)
        for (camera in cameras) {
            // Enums are stored by name, so reading needs CameraFacing.valueOf to find a match, and
            // a renamed constant throws on read.
            out.writeString(camera.name)
        }
        out.writeString(facing.name)
        // Nullable value: presence flag, then the value itself when present
        if (isTorchOn == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isTorchOn) 1 else 0)
        }
        out.writeInt(if (isCapturing) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CameraInfo> = object : Parcelable.Creator<CameraInfo> {
            override fun createFromParcel(parcel: Parcel): CameraInfo {
                val size = parcel.readInt()
                // LinkedHashSet keeps the order the names were written in.
                val cameras = LinkedHashSet<CameraFacing>(size)
                repeat(size) {
                    cameras.add(CameraFacing.valueOf(parcel.readString()!!))
                }
                val facing = CameraFacing.valueOf(parcel.readString()!!)
                // Flag 0 means null with no value after it, while flag 1 means a second int
                // follows, so 1,0 reads as false.
                val isTorchOn = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                }
                val isCapturing = parcel.readInt() != 0
                return CameraInfo(
                    cameras = cameras,
                    facing = facing,
                    isTorchOn = isTorchOn,
                    isCapturing = isCapturing,
                )
            }

            override fun newArray(size: Int): Array<CameraInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
