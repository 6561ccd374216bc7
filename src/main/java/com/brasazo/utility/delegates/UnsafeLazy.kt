/*
 * Creates a lazy value with no synchronization, so it suits values read from a single thread.
 */
package com.brasazo.utility.delegates

fun <T> unsafeLazy(block: () -> T) = lazy(LazyThreadSafetyMode.NONE, block)
