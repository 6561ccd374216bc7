/*
 * Provides a manually driven Lifecycle whose state moves between CREATED and RESUMED when callers
 * signal pause and resume.
 */
package com.brasazo.android.utility.lifecycle

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class SyntheticLifecycle : LifecycleOwner {

    private val registry = LifecycleRegistry(this)

    init {
        postToMainThread {
            registry.currentState = Lifecycle.State.CREATED
        }
    }

    /**
     * Signal to the lifecycle that we are paused.
     */
    fun doOnPause() {
        // Pausing drops straight to CREATED.
        postToMainThread {
            registry.currentState = Lifecycle.State.CREATED
        }
    }

    /**
     * Signal to the lifecycle that we are resumed.
     */
    fun doOnResume() {
        postToMainThread {
            registry.currentState = Lifecycle.State.RESUMED
        }
    }

    /**
     * Each change is posted to the main looper, because LifecycleRegistry must be updated on the
     * main thread, so updates land later and in posting order.
     */
    private fun postToMainThread(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(FunctionRunnable(block))
    }

    override val lifecycle: Lifecycle
        get() = registry


}
