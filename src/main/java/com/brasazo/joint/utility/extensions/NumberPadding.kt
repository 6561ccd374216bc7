package com.brasazo.joint.utility.extensions

/**
 * For example, 1234567 becomes "1,234,567".
 */
fun Long.formatLong(
    groupSize: Int = 3,
    separator: Char = ','
): String {
    val thisStr = toString()
    // A number with no more digits than one group comes back unchanged.
    if (thisStr.length <= groupSize) return thisStr
    // Group from the right so that digits are separated like thousands
    return (if (this < 0) "-" else "") + thisStr.removePrefix("-")
        .trim()
        .reversed()
        .windowed(groupSize, groupSize, true)
        .joinToString(separator.toString(), "", "")
        .reversed()
        .trim()
}
/** Pads this Int with [padChar] on the left till str result is [desiredLength] */
fun Int.padInt(desiredLength: Int, padChar: Char = '0'): String {
    val intStr = this.toString()
    // Throws IllegalArgumentException when the number is longer than desiredLength; 7.padInt(3)
    // gives "007".
    require(intStr.length <= desiredLength) { "Int ($intStr) too large for specified len: $desiredLength" }

    return padChar.toString().repeat(desiredLength - intStr.length) + intStr
}
