package com.brasazo.video.fragments

import com.brasazo.video.PipModeSource
import kotlinx.coroutines.flow.collect

/**
 * Suspends until the PiP mode flow ends, passing every emitted state to onPipState.
 */
internal suspend fun VideoOnlineFragment.observePipChanges(pip: PipModeSource) {
    pip.observePipMode().flow().collect { state -> onPipState(state) }
}
