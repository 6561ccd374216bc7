package com.brasazo.video

import com.brasazo.video.service.VideoSession.Status
import kotlinx.coroutines.flow.FlowCollector

internal class RestartSessionFilterCollector(
    private val downstream: FlowCollector<Status>
) : FlowCollector<Status> {
    // Passes on only statuses that are not terminal.
    override suspend fun emit(value: Status) {
        // Filters the same way as KillStaleSessionFilterCollector; changing one does not change
        // the other.
        if (!value.state.isTerminal) {
            downstream.emit(value)
        }
    }
}
