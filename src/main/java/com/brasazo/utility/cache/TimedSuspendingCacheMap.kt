/*
 * Caches values per key with an optional time-to-live, fetching missing or expired values through
 * a per-call fetcher or else the constructor one. get reads without locking, then rechecks under
 * one mutex, so waiting callers reuse a value stored meanwhile; that mutex serializes fetches and
 * writes for all keys.
 */
package com.brasazo.utility.cache

import com.brasazo.joint.utility.extensions.nullIfMatching
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Collections

class TimedSuspendingCacheMap<K, T>(
    private val timeToLive: Long? = null,
    private val fetcher: (suspend (key: K) -> T)? = null
) {

    /**
     * A null expirationTime means the entry never expires.
     */
    private data class Entry<V>(val value: V, val expirationTime: Long?)

    private val cache = Collections.synchronizedMap(mutableMapOf<K, Entry<T>>())
    private val mutex = Mutex()

    private fun resolveFetcher(localFetcher: (suspend (key: K) -> T)?): suspend (key: K) -> T =
        localFetcher ?: fetcher ?: throw IllegalArgumentException("Missing fetcher)")

    /**
     * Expired entries yield null but stay in the map until overwritten or removed.
     */
    private fun getFromCache(key: K, now: Long): T? =
        cache[key]
            ?.nullIfMatching { entry ->
                isExpired(entry.expirationTime, now)
            }?.value

    /**
     * An entry whose expiration equals now is still valid.
     */
    private fun isExpired(expirationTime: Long?, now: Long) =
        expirationTime != null && expirationTime < now

    /**
     * With timeToLive 5000 and now 1000, the entry expires after 6000.
     */
    private fun storeValue(key: K, value: T, now: Long) : T =
        value.also { storedValue ->
            val expirationTime = timeToLive?.let {
                now + timeToLive
            }
            cache[key] = Entry(value, expirationTime)
        }

    /**
     * A null fetch result is returned uncached, so the next get fetches again;
     * IllegalArgumentException arises only when a fetch is needed without any fetcher.
     */
    suspend fun get(key: K, localFetcher: (suspend (key: K) -> T)? = null): T? {
        val now = System.currentTimeMillis()
        getFromCache(key, now)?.let { return it } // If we have value already we're good
        return mutex.withLock {
            getFromCache(key, now) ?: // Check again after locking the mutex
                resolveFetcher(localFetcher)(key)?.let { valueFetched: T ->
                    storeValue(key, valueFetched, now)
                }
        }
    }

    suspend fun put(key: K, value: T) : T = mutex.withLock { storeValue(key, value, System.currentTimeMillis()) }

    /**
     * All entries share one timestamp; for duplicate keys the last pair wins.
     */
    suspend fun putAll(entries: List<Pair<K, T>>, clearFirst: Boolean = false) : Unit = mutex.withLock {
        if (clearFirst) cache.clear()
        val now = System.currentTimeMillis()
        entries.forEach {
            storeValue(it.first, it.second, now)
        }
    }

    suspend fun remove(key: K) : T? = mutex.withLock { cache.remove(key)?.value }

    suspend fun clear() = mutex.withLock {
        cache.clear()
    }

}
