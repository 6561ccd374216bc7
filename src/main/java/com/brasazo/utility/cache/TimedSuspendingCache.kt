package com.brasazo.utility.cache

import com.brasazo.joint.utility.extensions.nullIfMatching
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Simple cache utility that optionally expires its values after `ttlMillis`.
 */
class TimedSuspendingCache<T : Any>(
    private val ttlMillis: Long? = null,
    private val fetcher: (suspend () -> T?)? = null,
) {
    private var value: T? = null
    private var expiresAt: Long? = null
    private val mutex = Mutex()

    private fun getIfNotExpired(now: Long): T? {
        // A value stays valid at exactly expiresAt. With no expiry it never times out, but a null
        // value still returns null and triggers a fetch.
        if (expiresAt != null && expiresAt!! < now) {
            return null
        }
        return value
    }

    private fun putToCache(value: T?): T? {
        this.value = value
        // With ttlMillis 5000 set at time 1000, expiresAt becomes 6000.
        expiresAt = (ttlMillis?.let { System.currentTimeMillis() + it })?.nullIfMatching { value == null }
        return this.value
    }

    /**
     * Sets the `value` of the cache to `null`.
     */
    suspend fun clear() {
        mutex.withLock {
            putToCache(null)
        }
    }

    /**
     * Calls the fetch function with an optional override.
     *
     * Will throw if neither of them is provided.
     */
    internal suspend fun fetch(localFetcher: (suspend () -> T?)?): T? {
        val activeFetcher = localFetcher
            ?: fetcher
            ?: throw IllegalArgumentException("Missing fetch function")
        return activeFetcher.invoke()
    }

    /**
     * Gets the current value of the cache. Will call the fetch function if expired.
     */
    suspend fun get(localFetcher: (suspend () -> T)? = null): T? {
        val now = System.currentTimeMillis()
        // Fast path reads without taking the lock.
        getIfNotExpired(now)?.let { return it }
        mutex.withLock {
            // Checked again under the lock because another coroutine may have fetched while this
            // one waited, so only one fetch runs at a time.
            getIfNotExpired(now)?.let { return it }
            return putToCache(fetch(localFetcher))
        }
    }

    /**
     * Sets the current value of the cache.
     */
    suspend fun set(value: T?): T? {
        mutex.withLock {
            return putToCache(value)
        }
    }
}
