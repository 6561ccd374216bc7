/*
 * Builds and caches one value with double-checked locking; the argument is used only on first
 * creation.
 */
package com.brasazo.utility.delegates

open class ThreadSafeCreatorValue<T, C>(private val creator: C.() -> T) {

    @Volatile
    private var value: T? = null

    fun getOrCreate(arg: C) = value ?: synchronized(this) {
        value ?: arg.creator()
                .also { value = it }
    }

}
