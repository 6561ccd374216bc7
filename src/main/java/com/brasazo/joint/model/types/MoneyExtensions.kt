/*
 * Treats a zero amount as absent by returning null for it.
 */
package com.brasazo.joint.model.types

fun Money.nullIfZero(): Money? {
    return if (totalCents == 0L) null else this
}
