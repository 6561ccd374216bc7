/*
 * Keeps a two-way index between keys and item lists, with every public call holding one coroutine
 * mutex so both maps change together.
 */
package com.brasazo.joint.utility.cache

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SuspendingListBiMap<K, Q> {
  private val mutex = Mutex()
  private val itemsByKey = mutableMapOf<K, List<Q>>()
  private val keyByItem = mutableMapOf<Q, K>()

  private fun insertEntries(key: K, items: List<Q>, strict: Boolean) {
    if (strict) {
      val seen = HashSet<Q>()
      // Strict mode rejects items already mapped to any key or repeated within the list, before
      // either map changes.
      items.firstOrNull { keyByItem.containsKey(it) || !seen.add(it) }?.let { item ->
        throw IllegalStateException("Map already contains an entry for item: $item")
      }
    }

    itemsByKey[key] = items

    items.forEach { item ->
      keyByItem[item] = key
    }
  }

  suspend fun clear() {
    mutex.withLock {
      itemsByKey.clear()
      keyByItem.clear()
    }
  }

  suspend fun getItemsFor(key: K): List<Q>? {
    mutex.withLock {
      return itemsByKey[key]
    }
  }

  suspend fun getKeyFor(item: Q): K? {
    mutex.withLock {
      return keyByItem[item]
    }
  }

  suspend fun put(key: K, items: List<Q>, strict: Boolean = false) {
    mutex.withLock {
      // Unlink only items still pointing at this key, since a non-strict put may have moved them
      // to another key.
      itemsByKey.remove(key)?.forEach { if (keyByItem[it] == key) keyByItem.remove(it) }
      insertEntries(key, items, strict)
    }
  }

  suspend fun putIfNull(key: K, items: List<Q>): Boolean {
    mutex.withLock {
      // An empty list counts as present here.
      return if (itemsByKey[key] == null) {
        insertEntries(key, items, strict = false)
        true
      } else {
        false
      }
    }
  }

}
