@file:JvmName("MoneyFactory")

package com.brasazo.joint.api.types

/**
 * The int is sign-extended, so -1 becomes -1L before reaching FlexibleULong.
 */
fun Int.toMoney(): FlexibleULong = FlexibleULong(toLong())

fun Long.toMoney(): FlexibleULong = FlexibleULong(this)
