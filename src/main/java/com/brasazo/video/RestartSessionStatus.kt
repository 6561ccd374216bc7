package com.brasazo.video

import com.brasazo.video.service.VideoController
import com.brasazo.video.service.VideoSession.Status
import kotlinx.coroutines.flow.first

// Waits for the first status of the session that is not terminal.
internal suspend fun restartSessionStatus(vc: VideoController): Status =
    RestartSessionFilter(vc.statusFlow.asFlow()).first()
