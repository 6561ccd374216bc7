// Stand-in for the device camera capturer (CameraX feeding OpenTok), which needs a camera this
// machine doesn't have. It keeps the camera state the controller reads (facing, muted, capturing)
// and hands out a plain View as the preview.
package com.brasazo.video.opentok

import android.content.Context
import android.view.View
import com.brasazo.video.camera.CameraFacing
import com.brasazo.video.camera.CameraInfo
import com.opentok.android.BaseVideoCapturer
import kotlin.coroutines.CoroutineContext

class CameraXVideoCapturer(
    private val coroutineContext: CoroutineContext,
    private val context: Context
) : BaseVideoCapturer() {
    private var cameraInfoListener: ((CameraInfo) -> Unit)? = null
    private var cameraInfo = CameraInfo(cameras = setOf(CameraFacing.FRONT, CameraFacing.BACK), facing = CameraFacing.FRONT)
    private var muted = false
    private var preview: View? = null

    fun setCameraInfoListener(listener: (CameraInfo) -> Unit) {
        cameraInfoListener = listener
        listener(cameraInfo)
    }

    fun setCameraFacing(facing: CameraFacing) = report(cameraInfo.copy(facing = facing))

    /** Only a camera that reports a light (isTorchOn not null) switches it. */
    fun setTorch(on: Boolean) {
        if (cameraInfo.isTorchOn != null) report(cameraInfo.copy(isTorchOn = on))
    }

    /** While muted the capturer keeps running but sends no frames. */
    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    fun isMuted() = muted

    fun createPreviewView(): View = View(context).also { preview = it }

    fun stopPreview() {
        preview = null
    }

    override fun init() = report(cameraInfo.copy(isCapturing = false))

    override fun startCapture(): Int {
        report(cameraInfo.copy(isCapturing = true))
        return 0
    }

    override fun stopCapture(): Int {
        report(cameraInfo.copy(isCapturing = false))
        return 0
    }

    override fun destroy() = stopPreview()

    override fun isCaptureStarted() = cameraInfo.isCapturing

    private fun report(info: CameraInfo) {
        cameraInfo = info
        cameraInfoListener?.invoke(info)
    }
}
