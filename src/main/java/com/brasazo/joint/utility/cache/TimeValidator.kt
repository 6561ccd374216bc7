package com.brasazo.joint.utility.cache

import unnamed.getCurrentTimeMillis

open class TimeValidator<T>(
  private val valueMaxAgeMillis: Long,
  private val errorMaxAgeMillis: Long,
  private val currentTimeSource: () -> Long = ::getCurrentTimeMillis
) : CacheLoader<T, Long> {

  override fun isStale(entry: CacheEntry<T, Long>): Boolean {
    val now = currentTimeSource()

    return when (entry) {
      is CacheEntry.ValueEntry -> (now - entry.timestamp) < valueMaxAgeMillis
      is CacheEntry.ErrorEntry -> (now - entry.timestamp) < errorMaxAgeMillis
    }
  }

  /**
   * Values and errors are both stamped by the injectable clock, so tests can supply a fixed time.
   */
  override fun timestampFor(item: T): Long = currentTimeSource()

  override fun onError(error: Throwable): Long = currentTimeSource()

}
