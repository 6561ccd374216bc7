/*
 * Lazily runs a loader once and returns the kept value afterwards; a null result is not kept, so
 * the loader runs again.
 */
package com.brasazo.android.utility.cache

import java.util.concurrent.atomic.AtomicReference

class SimpleCache {

    private val cachedValue = AtomicReference<Any>(null)

    suspend fun<T> retrieve(dataToCache: suspend () -> T): T {
        if (cachedValue.get() == null) {
            cachedValue.set(dataToCache())
        }
        return cachedValue.get() as T
    }

}
