/*
 * A per-key suspend cache that fetches values on demand and keeps both results and failures. get
 * returns a valid entry at once; otherwise it takes the mutex, checks again, and launches a fetch
 * in fetchingScope whose finally block releases that mutex. Each stored entry carries the value
 * from validator.load or validator.onError, which isValid later judges. put and clear also take
 * the mutex, and clear first cancels the stored fetch job.
 */
package com.brasazo.joint.utility.cache

import java.util.Collections
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.Logger

class ContextCacheMap<K, T, C>(
    private val validator: CacheLoader<T, C>,
    private val fetchingScope: CoroutineScope,
    private val fetcher: suspend (K) -> T
) {

    private var fetchJob: Job? = null
    private val entries: MutableMap<K, CacheEntry<T, C>> = Collections.synchronizedMap(mutableMapOf())
    private val mutex = Mutex()
    private val logger: Logger = Logger

    suspend operator fun get(key: K): T {
        // Fast path without the mutex.
        val first = entries[key]
        if (first != null && validator.isValid(first)) {
            return first.unwrap()
        }

        logger.log("Cache for ${entries::class} is not valid. Must fetch")

        mutex.lock()
        // Check again under the lock, since another caller may have filled this key while this one
        // waited.
        val second = entries[key]
        if (second != null && validator.isValid(second)) {
            mutex.unlock()
            return second.unwrap()
        }

        entries.remove(key)
        // The launched fetch releases the mutex once it has finished.
        val job = fetchingScope.launch(start = CoroutineStart.ATOMIC) {
            try {
                val payload: T = fetcher(key)
                entries[key] = CacheEntry.ValueEntry(validator.load(payload), payload)
            } catch (th: CancellationException) {
                // silent cancellation
            } catch (rest: Throwable) {
                // Failures are cached, so later gets rethrow them until the validator rejects the
                // entry.
                entries[key] = CacheEntry.ErrorEntry(validator.onError(rest), rest)
            } finally {
                mutex.unlock()
            }
        }
        job.join()
        fetchJob = job
        // A cancelled fetch stores nothing after the remove above, so the caller gets a
        // CancellationException.
        val entry = entries[key] ?: throw CancellationException("entry null")
        return entry.unwrap()
    }

    suspend fun peek(key: K): T? {
        val cached = entries[key]
        if (cached != null && validator.isValid(cached)) {
            return cached.unwrap()
        }
        return null
    }

    suspend operator fun set(key: K, value: T) = put(key, value)

    suspend fun put(key: K, value: T) {
        mutex.withLock {
            entries[key] = CacheEntry.ValueEntry(validator.load(value), value)
        }
    }

    suspend fun clear() {
        fetchJob?.cancelAndJoin()
        mutex.withLock {
            entries.clear()
        }
    }

    /**
     * An error entry rethrows its stored Throwable to the reader.
     */
    private fun <I> CacheEntry<I, C>.unwrap(): I {
        return when (this) {
            is CacheEntry.ValueEntry -> payload
            is CacheEntry.ErrorEntry -> throw error
        }
    }
}
