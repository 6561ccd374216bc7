/*
 * Supplies the delay the network watcher waits before reporting that the network is back, read
 * from a string resource on each call.
 */
package com.brasazo.video.opentok

import android.content.Context
import com.brasazo.android.member.R
import unnamed.getTimeAsLabeledOrNull

internal class NetworkEnableDebounceTimeProvider(private val serviceContext: Context) : () -> Long {
    /**
     * Falls back to 5000 ms when the resource lookup yields null.
     */
    fun getNetworkEnableDebounceTime() = serviceContext.resources
        .getTimeAsLabeledOrNull(R.string.video_chat_network_enable_debounce) ?: 5_000L

    override fun invoke(): Long {
        return getNetworkEnableDebounceTime()
    }
}
