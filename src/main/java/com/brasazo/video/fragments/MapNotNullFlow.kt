/*
 * Cold flow that narrows session statuses to non-null camera info by wrapping each downstream
 * collector in MapNotNullCollector.
 */
package com.brasazo.video.fragments

import com.brasazo.video.camera.CameraInfo
import com.brasazo.video.service.VideoSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MapNotNullFlow(private val upstream: Flow<VideoSession.Status>) : Flow<CameraInfo> {
    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        // Each collect subscribes to the upstream again with a fresh wrapper, so collectors share
        // no state.
        upstream.collect(MapNotNullCollector(collector))
    }
}
