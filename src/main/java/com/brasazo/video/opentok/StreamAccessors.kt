/*
 * Wraps three OpenTok property reads in try/catch, so any Throwable, including Errors, is logged
 * and turned into null instead of escaping from the SDK callbacks and logging code that read these
 * properties.
 */
package com.brasazo.video.opentok

import com.brasazo.joint.utility.extensions.summary
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import unnamed.Logger

internal fun Stream.safelyGetStreamId(): String? =
    try {
        streamId
    } catch (t: Throwable) {
        Logger.error("error getting stream id: ${t.summary()}")
        null
    }

internal fun Stream.safelyGetStreamName(): String? =
    try {
        name
    } catch (t: Throwable) {
        Logger.error("error getting stream name: ${t.summary()}")
        null
    }

internal fun Subscriber.safelyGetStream(): Stream? =
    try {
        stream
    } catch (e: Throwable) {
        Logger.error("Error attempting to access an subscriber's stream, err=${e.summary()}")
        null
    }
