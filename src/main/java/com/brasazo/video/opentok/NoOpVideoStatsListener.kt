/*
 * A video statistics listener for an OpenTok publisher that ignores every report it receives.
 */
package com.brasazo.video.opentok

import com.opentok.android.PublisherKit

class NoOpVideoStatsListener : PublisherKit.VideoStatsListener {
    override fun onVideoStats(
        kit: PublisherKit?,
        stats: Array<out PublisherKit.PublisherVideoStats>?
    ) {
        // no-op
    }
}
