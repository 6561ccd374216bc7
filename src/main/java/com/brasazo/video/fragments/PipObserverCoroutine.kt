package com.brasazo.video.fragments

import com.brasazo.video.VideoAvailability
import kotlinx.coroutines.flow.collect

/**
 * Suspends until the ready flow ends, passing every emitted state to onPipState.
 */
internal suspend fun VideoOnlineFragment.observePipChanges(pip: VideoAvailability) {
    pip.observeReady().flow().collect { state -> onPipState(state) }
}
