/*
 * Clamps an Int into a range: 12 in 1..10 yields 10.
 */
package com.brasazo.utility.extensions

@Suppress("unused")
fun IntRange.constrain(value: Int) =
    when {
        value < first -> first
        value > last -> last
        else -> value
    }
