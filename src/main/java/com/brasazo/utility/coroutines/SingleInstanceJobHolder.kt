/*
 * Keeps one builder-made job per holder, tied to a lifecycle. Each start call registers this
 * holder as an observer and queues a coroutine in scope that swaps the job. Lifecycle events that
 * fall below runState cancel the current job but never restart it.
 */
package com.brasazo.utility.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class SingleInstanceJobHolder(
        val scope: CoroutineScope,
        val lifecycle: Lifecycle,
        val runState: Lifecycle.State = Lifecycle.State.STARTED
) : LifecycleEventObserver {

    private var job: Job? = null

    private var startJob: Job? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (!source.lifecycle.currentState.isAtLeast(runState)) {
            job?.cancel()
        }
    }

    fun cancelJob() {
        job?.cancel()
    }

    suspend fun cancelAndJoin() {
        job?.cancelAndJoin()
    }

    fun start(builder: () -> Job) {
        check(lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED))
        lifecycle.addObserver(this)
        // Stop the previous job before starting the new one, so only one runs at a time
        val previousStart = startJob
        startJob = scope.launch {
            // Waiting on the prior start coroutine keeps rapid start calls in order, so the last
            // builder's job is the one kept.
            previousStart?.join()
            job?.cancelAndJoin()
            job = builder()
        }
    }
}
