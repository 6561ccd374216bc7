/*
 * Completion handler that accepts any throwable and does nothing, whether or not it is a
 * cancellation.
 */
package com.brasazo.video.fragments

import java.util.concurrent.CancellationException

internal object ButtonJobCancelHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        // A cancellation is matched here, but the branch is empty, so no case has any effect.
        if (t is CancellationException) { /* cancelled */
        }
    }
}
