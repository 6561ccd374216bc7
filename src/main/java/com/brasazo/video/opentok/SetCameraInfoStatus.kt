/*
 * Replaces the camera info on a session status and leaves state, stats and every other field as
 * they were.
 */
package com.brasazo.video.opentok

import com.brasazo.video.camera.CameraInfo
import com.brasazo.video.service.VideoSession.Status

internal class SetCameraInfoStatus(
    private val cameraInfo: CameraInfo
) : (Status) -> Status {
    override fun invoke(status: Status): Status {
        return status.copy(cameraInfo = cameraInfo)
    }
}
