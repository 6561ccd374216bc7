/*
 * Carries camera state: the available facings, the active facing, an optional torch flag and
 * whether capture is running. It is serializable through kotlinx and parcelable by hand.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.brasazo.video.camera

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class CameraInfo constructor(
  val cameras: Set<CameraFacing> = emptySet(),
  val facing: CameraFacing,
  val isTorchOn: Boolean? = null,
  val isCapturing: Boolean = false
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Parcel layout is: set size, each facing's enum name, the active facing's name, a torch
   * presence int, the torch value only when present, then capturing as 0 or 1.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
      writeInt(cameras.size)
      cameras.forEach {
          writeString(it.name)
      }
      writeString(facing.name)
      // Null is one int 0, while true becomes 1,1 and false becomes 1,0.
      if (isTorchOn == null) {
          writeInt(0)
      } else {
          writeInt(1)
          writeInt(if (isTorchOn) 1 else 0)
      }
      writeInt(if (isCapturing) 1 else 0)
  }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraInfo> {
            override fun createFromParcel(parcel: Parcel): CameraInfo {
                val setSize = parcel.readInt()
                val set = mutableSetOf<CameraFacing>()
                repeat(setSize) {
                    set.add(CameraFacing.valueOf(parcel.readString()!!))
                }
                val facing = CameraFacing.valueOf(parcel.readString()!!)
                // The second readInt runs only when the presence int is nonzero, matching the
                // writer; for example, 1,0 yields false.
                val isTorchOn = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val isCapturing = parcel.readInt() != 0
                return CameraInfo(set, facing, isTorchOn, isCapturing)
            }

            override fun newArray(size: Int): Array<CameraInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
