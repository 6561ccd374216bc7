/*
 * Parses text to an Int, returning null instead of throwing on malformed input.
 */
package com.brasazo.utility.input

fun CharSequence.silentlyParseInt(): Int? {
    return toString().toIntOrNull()
}
