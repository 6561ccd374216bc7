/*
 * Models an asynchronous value as one of five subclasses, each reporting a fixed AsyncState
 * through getState and exposing an optional payload through getData. Empty, Loading and Error
 * default their data to null, and Error also carries a Throwable.
 */
package com.brasazo.utility.async

@Suppress("TooManyFunctions")
sealed class AsyncResult<T> : AsyncStateful {
    abstract fun getData(): T?

    data class Empty<T>(private val data: T? = null) : AsyncResult<T>() {
        override fun getState(): AsyncState = AsyncState.EMPTY
        override fun getData(): T? = data
    }
    data class Loading<T>(private val data: T? = null) : AsyncResult<T>() {
        override fun getState(): AsyncState = AsyncState.SYNCING
        override fun getData(): T? = data
    }
    /**
     * Ready and Dirty have no default for data, yet getData still returns T? to match the base
     * signature.
     */
    data class Ready<T>(private val data: T) : AsyncResult<T>() {
        override fun getState(): AsyncState = AsyncState.READY
        override fun getData(): T? = data
    }
    data class Dirty<T>(private val data: T) : AsyncResult<T>() {
        override fun getState(): AsyncState = AsyncState.DIRTY
        override fun getData(): T? = data
    }
    data class Error<T>(private val throwable: Throwable, private val mapperHint: String? = null, private val data: T? = null) : AsyncResult<T>() {
        override fun getState(): AsyncState = AsyncState.ERROR
        override fun getData(): T? = data
        /**
         * Error is the only subclass here that overrides getError.
         */
        override fun getError(): Throwable = throwable
    }
}
