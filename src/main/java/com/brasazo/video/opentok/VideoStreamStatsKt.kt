package com.brasazo.video.opentok

/** Bits a second received between two samples, or null when there is no span to measure. */
internal fun computeBitRate(first: VideoStreamStats?, last: VideoStreamStats?): Long? {
    if (first == null || last == null) return null
    val millis = last.timeStamp - first.timeStamp
    if (millis <= 0) return null
    return (last.totalBytes - first.totalBytes) * 8 * 1000 / millis
}
