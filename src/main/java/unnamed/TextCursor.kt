/*
 * Walks a string by index for hand-written parsing. consumeChar and consumeString advance only on
 * a match and leave the index unchanged otherwise.
 */
package unnamed

class TextCursor(val str: String, private var index: Int = 0) {
    val remaining: Int
        get() = str.length - index

    val isAtEnd: Boolean
        get() = !hasRemaining

    val hasRemaining: Boolean
        get() = index < str.length

    fun position(): Int = index

    /**
     * peek and next throw at the end of the string, so check hasRemaining first.
     */
    fun peek(): Char = str[index]

    fun next(): Char = str[index++]


    fun consumeChar(c: Char): Boolean {
        if (isAtEnd || peek() != c) {
            return false
        }
        next()
        return true
    }


    fun consumeString(expected: String): Boolean {
        // Checking the length first keeps str[index + i] in bounds; for example, "ab" with 1
        // character remaining fails at once.
        if (expected.length > remaining) {
            return false
        }
        for (i in expected.indices) {
            if (str[index + i] != expected[i]) {
                return false
            }
        }
        index += expected.length
        return true
    }
}
