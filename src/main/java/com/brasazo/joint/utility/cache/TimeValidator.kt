/*
 * Decides entry freshness by age, with separate limits for values and errors, stamping loads and
 * failures with the clock's current time.
 */
package com.brasazo.joint.utility.cache

open class TimeValidator<T>(
  private val valueMaxAgeMillis: Long,
  private val errorMaxAgeMillis: Long,
  private val currentTimeSource: () -> Long = System::currentTimeMillis
) : CacheLoader<T, Long> {

  override fun isValid(entry: CacheEntry<T, Long>): Boolean {
    val now = currentTimeSource()

    // Example: a value stamped at 1000, checked at 1500 with limit 500, gives 500 < 500, so it is
    // stale.
    return when (entry) {
      is CacheEntry.ValueEntry -> (now - entry.timestamp) < valueMaxAgeMillis
      is CacheEntry.ErrorEntry -> (now - entry.timestamp) < errorMaxAgeMillis
    }
  }

  override fun load(item: T): Long = currentTimeSource()

  override fun onError(error: Throwable): Long = currentTimeSource()

}
