/*
 * Lazily computes one nullable value with a suspending creator and caches it, using a
 * double-checked Mutex.
 */
package com.brasazo.utility.cache

import com.google.common.base.Optional
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** A coroutine cache for a single nullable value. */
class NullableSuspendingCache<T>(private val creator: suspend () -> T?) {
    private val mutex = Mutex()
    /**
     * A null field means not yet computed, while an Optional holding null means creator returned
     * null, so that result is cached too.
     */
    private var value: Optional<T?>? = null

    suspend fun get(): T? {
        if (value != null) {
            return value?.orNull()
        }

        mutex.withLock {
            // Rechecked under the lock, so callers that waited do not run creator again.
            if (value != null) {
                return value?.orNull()
            }

            // If creator throws, value stays null and the next call retries.
            return Optional.fromNullable(creator()).also { value = it }.orNull()
        }
    }
}
