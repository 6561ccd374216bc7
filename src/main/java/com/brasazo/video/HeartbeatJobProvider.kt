/*
 * Creates a new SupervisorJob per call, so a failing child does not cancel its siblings.
 */
package com.brasazo.video

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

object HeartbeatJobProvider : () -> CompletableJob {
    override fun invoke(): CompletableJob = SupervisorJob()
}
