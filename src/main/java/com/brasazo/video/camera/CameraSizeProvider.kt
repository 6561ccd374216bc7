/*
 * Returns the YUV_420_888 output sizes of the first camera facing the requested direction. It
 * returns an empty list when the camera service, a matching camera or its stream configuration map
 * is missing.
 */
package com.brasazo.video.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import androidx.core.content.getSystemService

class CameraSizeProvider(private val context: Context) {
    fun getOutputSizes(facing: CameraFacing): List<Size> {
        val lensFacing = when(facing) {
            CameraFacing.FRONT -> CameraCharacteristics.LENS_FACING_FRONT
            CameraFacing.BACK -> CameraCharacteristics.LENS_FACING_BACK
        }
        val sizes = context.getSystemService<CameraManager>()?.run {
            val info = cameraIdList.map { getCameraCharacteristics(it) }
            // Only the first match in cameraIdList order counts, so extra cameras with the same
            // facing are ignored.
            val matchingInfo = info.firstOrNull { cameraCharacteristics ->
                cameraCharacteristics[CameraCharacteristics.LENS_FACING] == lensFacing
            }
            matchingInfo?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.getOutputSizes(ImageFormat.YUV_420_888)?.toList()
        }
        return sizes.orEmpty()
    }
}
