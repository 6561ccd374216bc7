package com.brasazo.utility.input

fun CharSequence.silentlyParseInt(): Int? {
    val s = toString()
    // Empty, non-numeric or out-of-Int-range text gives null instead of throwing.
    return s.toIntOrNull()
}
