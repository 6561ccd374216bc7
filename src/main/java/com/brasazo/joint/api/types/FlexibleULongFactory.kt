/*
 * Wraps an Int or Long in a FlexibleULong, widening an Int first.
 */
@file:JvmName("FlexibleULongFactory")

package com.brasazo.joint.api.types

fun Int.toFlexibleULong(): FlexibleULong = FlexibleULong(toLong())

fun Long.toFlexibleULong(): FlexibleULong = FlexibleULong(this)
