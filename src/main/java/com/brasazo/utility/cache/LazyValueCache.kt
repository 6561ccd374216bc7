package com.brasazo.utility.cache

class LazyValueCache<K, T>(private val creator: (key: K) -> T) {

    private val lock = Any()

    private val values = mutableMapOf<K, T>()

    fun get(key: K) =
        synchronized(lock) {
            // Reading and creating under one lock runs creator once per key with non-null value.
            values.getOrPut(key) { creator(key) }
        }

}
