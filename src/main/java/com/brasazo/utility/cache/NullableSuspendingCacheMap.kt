/*
 * Keyed form of the cache: each key's nullable result comes from creator once and is stored as an
 * Optional, so null results are cached too.
 */
package com.brasazo.utility.cache

import com.google.common.base.Optional
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap

/**
 * A coroutine cache of nullable values by key.
 */
class NullableSuspendingCacheMap<K, T>(private val creator: suspend (K) -> T?) {
    private val mutex = Mutex()
    private val cache = ConcurrentHashMap<K, Optional<T?>>()

    /**
     * Clearing under the mutex keeps it from interleaving with a creator call in progress.
     */
    suspend fun clear() {
        mutex.withLock {
            cache.clear()
        }
    }

    suspend fun get(key: K): T? {
        if (cache[key] != null) {
            return cache[key]?.orNull()
        }

        // One mutex serves all keys, so a slow creator for one key delays misses on every other
        // key, while hits skip the lock.
        mutex.withLock {
            if (cache[key] != null) {
                return cache[key]?.orNull()
            }

            // If creator throws, no entry is stored and that key is retried on the next call.
            return Optional.fromNullable(creator(key)).also { cache[key] = it }.orNull()
        }
    }
}
