/*
 * Connects a ListenableFuture to a suspended coroutine. Once registered as the future's listener,
 * run reads the result and resumes the continuation with it.
 */
package com.brasazo.core.data.repos.messages

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FutureResumeRunnable<R> : Runnable {

	private val continuation: CancellableContinuation<R>
	private val future: ListenableFuture<R>

   	constructor(continuation: CancellableContinuation<R>, future: ListenableFuture<R>) {
		this.continuation = continuation
		this.future = future
	}

	override fun run() {
        try {
            val result = future.get()
            continuation.resume(result)
        } catch (e: Throwable) {
            // Unwraps ExecutionException to its cause. A cancelled future cancels the coroutine
            // instead of failing it.
            val unwrapped = e.cause ?: e

            if (e is CancellationException) {
                continuation.cancel(unwrapped)
            } else {
				continuation.resumeWithException(unwrapped)
            }
        }
	}
}
