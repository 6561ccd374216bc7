/*
 * Flow collector that unwraps each session status into its camera info and forwards it downstream,
 * dropping statuses that carry none.
 */
package com.brasazo.video.fragments

import com.brasazo.video.camera.CameraInfo
import com.brasazo.video.service.VideoSession
import kotlinx.coroutines.flow.FlowCollector

internal class MapNotNullCollector(private val collector: FlowCollector<CameraInfo>) : FlowCollector<VideoSession.Status> {
    override suspend fun emit(value: VideoSession.Status) {
        // A null camera info ends this emission only, so later statuses still reach the downstream
        // collector.
        val cameraInfo = value.cameraInfo ?: return
        collector.emit(cameraInfo)
    }
}
