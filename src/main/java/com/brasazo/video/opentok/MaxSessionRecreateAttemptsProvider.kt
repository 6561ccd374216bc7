/*
 * Supplies the maximum number of video session recreate attempts, reading an integer resource
 * afresh on every call.
 */
package com.brasazo.video.opentok

import android.content.Context
import com.brasazo.android.member.R

internal class MaxSessionRecreateAttemptsProvider(private val serviceContext: Context) : () -> Int{
    fun getMaxRecreateAttempts() = serviceContext.resources.getInteger(R.integer.video_session_max_reconnect_attempts)
    override fun invoke(): Int {
        return getMaxRecreateAttempts()
    }
}
