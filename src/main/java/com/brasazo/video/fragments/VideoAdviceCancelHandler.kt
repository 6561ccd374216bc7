/*
 * Completion handler that logs when the video advice job is cancelled and ignores every other
 * throwable.
 */
package com.brasazo.video.fragments

import java.util.concurrent.CancellationException
import unnamed.Logger2

internal object VideoAdviceCancelHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        if (t is CancellationException) Logger2.log("Video advice job cancelled")
    }
}
