/*
 * Forwards to kotlin.lazy, so the default synchronized initialization mode applies.
 */
package unnamed

public fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)
