/*
 * Wraps a status flow so collection skips terminal statuses, letting a terminal operator such as
 * first() wait for a non-terminal one.
 */
package com.brasazo.video

import com.brasazo.video.service.VideoSession.Status
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@OptIn(InternalCoroutinesApi::class)
internal class RestartSessionFilter(
    private val upstream: Flow<Status>
) : Flow<Status> {
    override suspend fun collect(collector: FlowCollector<Status>) {
        upstream.collect(RestartSessionFilterCollector(collector))
    }
}
