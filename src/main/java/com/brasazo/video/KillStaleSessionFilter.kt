/*
 * Wraps a status flow so that each collection passes upstream values through a collector that
 * drops terminal statuses before the downstream sees them.
 */
package com.brasazo.video

import com.brasazo.video.service.VideoSession.Status
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@OptIn(InternalCoroutinesApi::class)
internal class KillStaleSessionFilter(
    private val upstream: Flow<Status>
) : Flow<Status> {
    override suspend fun collect(collector: FlowCollector<Status>) =
        upstream.collect(KillStaleSessionFilterCollector(collector))
}
