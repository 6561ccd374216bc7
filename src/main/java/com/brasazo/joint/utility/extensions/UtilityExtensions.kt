/*
 * Small stateless helpers that run a lambda when a flag is set, map values to null by zero or
 * predicate, transform conditionally, and convert lists and maps.
 */
package com.brasazo.joint.utility.extensions

/** Invoke [predicate] if [value] is true */
fun invokeIfTrue(value: Boolean, predicate: () -> Unit): Boolean {
    // The flag is returned unchanged, so the call can sit inside a condition.
    if (value) predicate.invoke()
    return value
}
fun invokeHandlerIfTrue(value: Boolean, handler: () -> Unit): Boolean {
    if (value) handler.invoke()
    return value
}

fun Int.nullIfZero() = if (this == 0) null else this
fun <T> T.takeIfMatching(predicate: (T) -> Boolean): T? = if (predicate(this)) this else null
fun <T> T.nullIfMatching(predicate: (T) -> Boolean): T? = if (predicate(this)) null else this
inline fun <T> T.runIf(condition: Boolean, mutator: (T) -> T): T =
    if (condition) mutator(this) else this

fun <T> List<T>.toArrayList(): java.util.ArrayList<T> =
    java.util.ArrayList<T>().also { a -> a.addAll(this@toArrayList) }
/**
 * For example, a map of a=1 and b=2 gives "a=1, b=2", in the map's iteration order.
 */
fun Map<String, *>.toCsvString(): String =
    entries.joinToString(", ") { e -> "${e.key}=${e.value}" }
fun Boolean.trueOrNull() = if (this) true else null
fun <T> T.singletonList(): List<T> = listOf(this)
