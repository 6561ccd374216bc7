/*
 * A predicate that holds only for strictly positive values, so zero fails.
 */
package com.brasazo.utility.async

object DelayToAtLeastIfPredicate : (Long) -> Boolean {
  override fun invoke(value: Long): Boolean {
    return value > 0
  }
}
