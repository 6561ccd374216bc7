package com.brasazo.joint.utility.extensions

/**
 * A null message prints as msg='null'.
 */
fun Throwable.summary(): String =
    "class=${this::class.simpleName}, msg='${message}'"

/** The same summary read as a property. */
val Throwable.summary: String get() = summary()
