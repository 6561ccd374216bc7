/*
 * Orders async states; merging two keeps whichever is declared later.
 */
package com.brasazo.utility.async

import kotlin.math.max

enum class AsyncState {

  EMPTY,
  READY,
  DIRTY,
  SYNCING,
  ERROR;

  fun merge(other: AsyncState): AsyncState {
    return AsyncState.values()[max(ordinal, other.ordinal)]
  }
}
