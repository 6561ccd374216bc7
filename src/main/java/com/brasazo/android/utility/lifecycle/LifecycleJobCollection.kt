/*
 * Tracks coroutine jobs tied to a Lifecycle and cancels them all once its state falls below a
 * minimum. It registers itself as an observer when created, and it refuses new jobs while below
 * that minimum unless allowEarlyAdd is set.
 */
package com.brasazo.android.utility.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

class LifecycleJobCollection(private val lifecycle: Lifecycle, private val minState: Lifecycle.State) : LifecycleEventObserver {
    private val jobs = mutableListOf<Job>()
    var allowEarlyAdd = false

    init {
        lifecycle.addObserver(this)
    }

    val isActive: Boolean
        get() = allowEarlyAdd || lifecycle.currentState.isAtLeast(minState)

    fun addJob(job: Job) {
        if (!isActive) {
            throw IllegalStateException("Current lifecycle state (${lifecycle.currentState}) is not at least $minState, job cannot be added")
        }
        jobs.add(job)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Any lifecycle event clears the early-add override, so it only covers adds made before
        // the first event arrives.
        allowEarlyAdd = false
        if (!source.lifecycle.currentState.isAtLeast(minState)) {
            cancelAll()
        }
    }

    fun cancelAll() {
        synchronized(this) {
            jobs.forEach { it.cancel() }
            jobs.clear()
        }
    }

    operator fun plusAssign(job: Job) {
        addJob(job)
    }
}
