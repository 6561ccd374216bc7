/*
 * Sits between an upstream flow and its downstream collector, forwarding each non-terminal status
 * in arrival order and dropping the rest.
 */
package com.brasazo.video

import com.brasazo.video.service.VideoSession.Status
import kotlinx.coroutines.flow.FlowCollector

internal class KillStaleSessionFilterCollector(
    private val downstream: FlowCollector<Status>
) : FlowCollector<Status> {
    // Passes on only statuses that are not terminal.
    override suspend fun emit(value: Status) {
        if (!value.state.isTerminal) {
            downstream.emit(value)
        }
    }
}
