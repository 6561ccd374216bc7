/*
 * A property delegate that lazily builds a channel via the creator, returns the cached one while
 * it is open, and builds a new one after it closes.
 */
package com.brasazo.utility.async

import unnamed.Logger
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel

/**
 * ChannelCreatorDelegate ensures atomic creation of a channel.
 *
 */
class ChannelCreatorDelegate<in T, C : SendChannel<T>>(private val creator: () -> C) {

  private var channel: C? = null

  operator fun getValue(thisRef: CoroutineScope, property: KProperty<*>): C {
    return channel ?: createChannel()
  }

  private fun createChannel(): C {
    Logger.e("creating channel")
    synchronized(this) {
      Logger.e("creating channel")
      // Rechecked under the lock so a reader that lost the race reuses the channel another reader
      // created.
      return channel ?: creator().also {
        it.invokeOnClose {
          channel = null
          Logger.e("channel closed")
        }
        channel = it
      }
    }
  }
}
