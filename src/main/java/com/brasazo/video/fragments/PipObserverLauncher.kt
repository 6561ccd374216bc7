/*
 * Starts PiP observation on the fragment through launchIgnoringCancellation and returns its Job;
 * the coroutine runs observePipChanges, which forwards each PiP state to onPipState until the flow
 * ends.
 */
package com.brasazo.video.fragments

import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.video.PipModeSource
import kotlinx.coroutines.Job

internal class PipObserverLauncher(
    private val pip: PipModeSource,
    private val fragment: VideoOnlineFragment
) : () -> Job {
    override fun invoke(): Job {
        return fragment.launchIgnoringCancellation { fragment.observePipChanges(pip) }
    }
}
