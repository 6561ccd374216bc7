/*
 * Supplies the restart delay by reading a string resource as a labeled time on each call.
 */
package com.brasazo.video.opentok

import android.content.Context
import com.brasazo.android.member.R
import unnamed.getTimeAsLabeledOrNull

internal class RestartDelayTimeProvider(private val serviceContext: Context) : () -> Long {
    /**
     * Uses 3000 ms when the lookup yields null.
     */
    fun getRestartDelayTime() = serviceContext.resources
        .getTimeAsLabeledOrNull(R.string.video_chat_restart_delay_period) ?: 3_000L

    override fun invoke(): Long {
        return getRestartDelayTime()
    }
}
