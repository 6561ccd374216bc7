package unnamed

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.round

/**
 * Clamps the value within the range.
 */
fun Int.clamp(min: Int, max: Int) =
    if (this < min) min else if (this > max) max else this

/**
 * For value in range, wraps around range.
 */
fun Int.wrapInRange(min: Int, max: Int): Int =
    ((this - min).positiveMod(max - min + 1)) + min

/**
 * For value in range, returns the number of range cycles completed.
 */
fun Int.rangeCycles(min: Int, max: Int): Int =
    (this - min) / (max - min + 1)

/**
 * Formats the decimal value in a fixed number of integer and fraction digits.
 */
fun Double.formatDecimal(integerDigits: Int, fractionDigits: Int): String {
    // The digits are taken from the magnitude and a negative value is prefixed with '-': -1.25
    // gives "-1.25".
    val magnitude = abs(this)
    val scale = 10.0.pow(fractionDigits)
    // With 2 digits, 3.14159 gives round(14.159) = 14, so the result is "3.14".
    val rawFraction = round((magnitude - floor(magnitude)) * scale)
    // A fraction that rounds up to a whole unit carries into the integer part: 2.999 gives "3.00".
    val carry = if (rawFraction >= scale) 1 else 0
    val integerPart = floor(magnitude).toInt() + carry
    val fractionPart = (rawFraction - carry * scale).toInt()
    // Keeps the last integerDigits characters: 12345 with 3 digits gives "345".
    return (if (this < 0) "-" else "") +
        integerPart.zeroPadSigned(integerDigits)
            .safeSubstring(-integerDigits, integerDigits) +
            "." +
            fractionPart
                .toString()
                .padStart(fractionDigits, '0')
                .safeSubstring(0, fractionDigits)
}

/**
 * Returns the absolute value of this integer zero-padded to the given number of digits,
 * prefixed with '-' when negative.
 */
fun Int.zeroPadSigned(digits: Int): String =
    abs(this).toString().padStart(digits, '0').let {
        if (this < 0) "-$it" else it
    }

/**
 * Returns a substring with bounds checked upper and lower index.
 *
 * A negative [initial] counts from the end; a non-negative [end] is a length from the start,
 * a negative one counts from the end.
 */
fun String.safeSubstring(initial: Int, end: Int): String {
    // "abcdef" with (-3, 2): lower is 3, upper is 5, giving "de".
    val lowerBound = if (initial < 0) length + initial else initial
    val lower = lowerBound.clamp(0, length)
    val upperBound = if (end >= 0) lower + end else length + end
    val upper = upperBound.clamp(0, length)
    // Returns empty instead of throwing when the bounds cross.
    return if (upper < lower) "" else substring(lower, upper)
}

/**
 * Converts the double to an int, rounding negative values down.
 */
fun Double.truncateToInt() = (if (this < 0.0) floor(this) else this).toInt()

/**
 * Returns the always positive mod of this value by [modulo], converted to an int.
 */
fun Double.truncateModToInt(modulo: Int) = positiveMod(modulo.toDouble()).truncateToInt()

/**
 * Returns mod that is always positive.
 */
fun Int.positiveMod(modulo: Int): Int {
    // Kotlin % keeps the sign of the dividend, so -1 % 5 is -1, shifted to 4. For wrapInRange(1,
    // 12), 13 wraps to 1. A modulo of 0 throws ArithmeticException.
    val mod: Int = this % modulo
    return if (mod < 0) mod + modulo else mod
}

/**
 * Returns mod that is always positive.
 */
fun Double.positiveMod(modulo: Double): Double {
    // A modulo of 0.0 yields NaN rather than throwing.
    val mod: Double = this % modulo
    return if (mod < 0) mod + modulo else mod
}
