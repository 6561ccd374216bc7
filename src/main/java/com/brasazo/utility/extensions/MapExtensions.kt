/*
 * Generic map helpers that do fallback-key lookup, synchronized lazy insertion, merging and
 * stripping of null values.
 */
package com.brasazo.utility.extensions

/**
 * Keys are read lazily in order, and reading stops at the first non-null value. The result is null
 * if every key is missing or null.
 */
fun <K, V> Map<K, V>.getFirstNotNullOf(vararg keys: K) =
    keys.asSequence()
        .map { key ->
            this[key]
        }.firstOrNull { it != null }

fun <K, T: Any> MutableMap<K, T?>.getOrAdd(key: K, creator: (K) -> T) =
    synchronized(this) {
        this[key] ?: creator(key).also {
            this[key] = it
        }
    }

fun <K, V> Map<K, V>.merge(other: Map<K, V>) =
    toMutableMap().apply {
        // On a duplicate key the entry in other wins, so {a=1}.merge({a=2}) gives {a=2}.
        putAll(other)
    }.toMap()

fun <K, V> Map<K, V?>.removeNullValues() = entries.filter { it.value != null }.map { it.key to it.value!! }.toMap()
