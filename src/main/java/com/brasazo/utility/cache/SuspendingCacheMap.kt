/*
 * Keeps one value per key from a suspending creator; hits read the concurrent map without locking,
 * while every miss, for any key, waits on one shared mutex.
 */
package com.brasazo.utility.cache

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SuspendingCacheMap<K, T>(
    private val creator: suspend (K) -> T
) {
    private val mutex = Mutex()
    private val entries = ConcurrentHashMap<K, T>()

    suspend operator fun get(key: K): T {
        return entries[key]
            ?: mutex.withLock {
                // Rechecked inside the lock so a key built while this caller waited is not created
                // twice.
                entries[key]
                    ?: creator(key).also {
                        entries[key] = it
                    }
            }
    }
}
