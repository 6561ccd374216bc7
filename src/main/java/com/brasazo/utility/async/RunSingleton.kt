/*
 * Exposes a channel where each message starts the block, unless a block from an earlier message is
 * still running.
 */
package com.brasazo.utility.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

fun <T> CoroutineScope.runSingletonBlock(
    block: suspend CoroutineScope.(T) -> Unit
): SendChannel<T> {
  return actor {
    var job: Job? = null
    for (t in channel) {
      if (!coroutineContext.isActive) break
      // Messages arriving while a block is still running are dropped.
      if (job == null || !job.isActive) {
        // Child of the actor, so cancelling the actor also cancels the running block.
        job = launch { block(t) }
      }
    }
  }
}
