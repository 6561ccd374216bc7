/*
 * String helpers that check a string before returning it or matching it against placeholderRegex.
 */
package unnamed

/**
 * Matches word characters around a braced word, such as "a{b}c".
 */
private val placeholderRegex = """\w*\{\w*\}\w*""".toRegex()

fun String.asJsonString(): String {
    validateJsonString(this)
    return this
}

fun String.isEmpty(): Boolean {
    checkJsonString(this)
    return placeholderRegex.f(this)
}
