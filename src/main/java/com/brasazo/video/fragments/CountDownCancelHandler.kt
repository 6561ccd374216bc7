/*
 * Completion handler that logs only cancellation; every other throwable passes through without
 * output.
 */
package com.brasazo.video.fragments

import java.util.concurrent.CancellationException
import unnamed.Logger2

internal object CountDownCancelHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        if (t is CancellationException) Logger2.log("Cancelled")
    }
}
