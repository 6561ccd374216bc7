/*
 * Used as a future listener. When the ListenableFuture completes, run reads its result and resumes
 * the continuation. It cancels the continuation on CancellationException and otherwise resumes it
 * with the unwrapped failure cause.
 */
package com.brasazo.core.data.repos.messages

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes a cancellable continuation with the outcome of a completed ListenableFuture.
 */
internal class FutureResumer(
    val continuation: CancellableContinuation<Any?>,
    val future: ListenableFuture<*>,
) : Runnable {
    override fun run() {
        try {
            continuation.resume(future.get())
        } catch (e: Throwable) {
            // Unwraps an ExecutionException so the waiting coroutine sees the original failure.
            val cause = e.cause ?: e
            if (e is CancellationException) continuation.cancel(cause)
            else continuation.resumeWithException(cause)
        }
    }
}
