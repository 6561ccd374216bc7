/*
 * Checks cached entries against both age and owner. Error entries expire after two seconds and
 * value entries after the given refresh time. A fresh value counts as valid only when the user id
 * read from its payload equals the current user id from the source. Every result is logged.
 */
package com.brasazo.core.data.repos

import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.utility.cache.CacheEntry
import com.brasazo.joint.utility.cache.TimeValidator
import unnamed.Logger

class UserIdValidator<T>(
  timeFromCacheToRefresh: Long,
  private val userIdGetter: (T) -> UserId?,
  private val userIdSource: () -> UserId?,
) : TimeValidator<T>(
  valueMaxAgeMillis = timeFromCacheToRefresh,
  errorMaxAgeMillis = 2000L,
  currentTimeSource = { System.currentTimeMillis() },
) {
  override fun isValid(entry: CacheEntry<T, Long>): Boolean {
    val isValid = when (entry) {
      is CacheEntry.ErrorEntry -> {
        super.isValid(entry)
      }

      is CacheEntry.ValueEntry<T, Long> -> {
        if (super.isValid(entry)) {
          // The cached value must belong to the current user
          if (userIdGetter(entry.payload) == userIdSource()) {
            true
          } else {
            // userId not matching, invalidate cache entry.
            false
          }
        } else {
          false
        }
      }
    }
    Logger.debug("validated cache entry: $entry, valid=$isValid")
    return isValid
  }
}
