/*
 * Builds one value on first get with a suspending creator, keeps it for later calls, and clear
 * drops it so the next get builds it again.
 */
package com.brasazo.utility.cache

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SuspendingCache<T>(
    private val creator: suspend () -> T
) {
    private val mutex = Mutex()
    private var cachedValue: T? = null

    suspend fun get(): T {
        return cachedValue
            ?: mutex.withLock {
                // Checked again under the lock, so callers that queued during the first build
                // reuse its result instead of running creator again.
                cachedValue
                    ?: creator().also {
                        cachedValue = it
                    }
            }
    }

    suspend fun clear() {
        mutex.withLock {
            cachedValue = null
        }
    }
}
