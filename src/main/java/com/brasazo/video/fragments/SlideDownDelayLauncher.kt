/*
 * Starts one delayed slide-down job per call, passing itself so the body can reach the fragment.
 */
package com.brasazo.video.fragments

import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import kotlinx.coroutines.Job

internal class SlideDownDelayLauncher(val fragment: VideoOnlineFragment) : () -> Job {
    override fun invoke(): Job {
        return fragment.launchIgnoringCancellation(block = SlideDownDelayContinuation(this))
    }

}
