/*
 * Null-tolerant String helpers that treat blank as null: affix joining that yields "" for blank
 * input, yes/no boolean parsing, and lenient parsing of non-negative whole numbers.
 */
package com.brasazo.joint.utility.extensions

import kotlin.math.roundToLong

fun String?.appendSuffix(other: String?) =
    nullIfBlank()?.let { fst -> "$fst${other ?: ""}" } ?: ""
fun String?.prependPrefix(other: String?) =
    nullIfBlank()?.let { fst -> "${other ?: ""}$fst" } ?: ""
inline fun CharSequence?.nullIfBlankSequence(): CharSequence? =
    if (this == null || isBlank()) null
    else this
inline fun String?.nullIfBlank(): String? = if (this == null || isBlank()) null
else this

inline fun String.parseBoolean(): Boolean? =
    when {
        equals("true", true) -> true
        equals("yes", true) -> true
        equals("false", true) -> false
        equals("no", true) -> false
        else -> null
    }

/**
 * Decimal text is rounded, so "2.5" gives 3, while negative results such as "-1" give null.
 */
fun String.toPositiveRoundedLongOrNull(): Long? =
    try {
        this.toLong()
    } catch (e: Throwable) {
        this.toDoubleOrNull()?.roundToLong()
    }?.takeIf { l -> l >= 0L }
