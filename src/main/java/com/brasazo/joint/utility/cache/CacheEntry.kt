/*
 * Represents a cache slot holding either a payload or an error, each tagged with a timestamp.
 */
package com.brasazo.joint.utility.cache

sealed class CacheEntry<out T, out C>(val timestamp: C) {
  class ValueEntry<out T, out C>(
    timestamp: C,
    val payload: T
  ) : CacheEntry<T, C>(timestamp)

  class ErrorEntry<out T, out C>(
    timestamp: C,
    val error: Throwable
  ) : CacheEntry<T, C>(timestamp)
}
