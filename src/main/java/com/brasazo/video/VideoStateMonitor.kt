/*
 * Collects the video controller's status updates and, for each one, advances the current
 * appointment's state, offers a matching scene to the scene controller, then branches on whether
 * the status is terminal. An error while handling one update is logged and collection continues
 * with the next update. An error escaping the collection itself is logged and ends the monitor.
 */
package com.brasazo.video

import com.brasazo.joint.utility.extensions.summary
import com.brasazo.video.service.VideoController
import com.brasazo.video.service.VideoSession
import kotlinx.coroutines.flow.collect
import unnamed.Logger

internal suspend fun VideoViewModel.monitorVideoStatus(vc: VideoController) {
    Logger.debug("State Monitor Job started")
    try {
        kotlinx.coroutines.flow.d.d(vc.statusFlow.updates()).collect { vcStatus ->
            try {
                Logger.debug("vc status received, vc state=${vcStatus.state} appt state=${currentAppointment?.state}")
                Logger.info("Networks status=${networkSupport.currentStatus()}")
                // A CONNECTED status clears the connecting flag before any appointment handling,
                // whatever the appointment state.
                if (vcStatus.state == VideoSession.State.CONNECTED) setConnecting(false)

                // With no current appointment this throws, and the inner catch logs it, so that
                // update offers no scene.
                when (currentAppointment!!.state) {
                    VideoAppointment.State.SCHEDULED -> when (vcStatus.state) {
                        // A scheduled appointment becomes STARTED only when the session reports
                        // INITIALIZED; other statuses leave it unchanged.
                        VideoSession.State.INITIALIZED -> {
                            setAppointment(updateAppointment(StateStartedTransform))
                        }
                        else -> {
                        }
                    }
                    VideoAppointment.State.STARTED -> when (vcStatus.state) {
                        VideoSession.State.ENDED -> {
                            handleSessionEnded()
                        }
                        else -> {
                        }
                    }
                    else -> if (vcStatus.state.isTerminal()) {
                        // For appointments neither scheduled nor started, a terminal session
                        // status stops the session.
                        stopSession(vc)
                    }
                }

                // switch on the scene, and start the appropriate job
                val scene = sceneFor(vcStatus.state)

                Logger.debug("State change: ${vcStatus.state}, offering scene: $scene, started at=${vcStatus.startedAt}")
                sceneController.offer(scene)

                if (vcStatus.state.isTerminal()) {
                    handleTerminal()
                } else {
                    monitorJob.cancel()
                }
            } catch (e: Exception) {
                Logger.error("Status loop exception: ${e.summary()}")
            }
        }
    } catch (e: Exception) {
        Logger.error("monitoring job exception: ${e.summary()}")
    }
}
