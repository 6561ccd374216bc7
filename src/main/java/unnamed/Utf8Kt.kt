package unnamed

fun String.encodeUtf8(): ByteArray {
    // At most 3 bytes per char, or 4 per surrogate pair, so length * 4 always fits; the array is
    // trimmed at the end.
    val bytes = ByteArray(length * 4)
    var bytesSize = 0
    var c: Char
    var i = 0
    while (i < length) {
        c = this[i]
        // ASCII is copied one byte per char until the first non-ASCII char.
        if (c.toInt() < 0x80) {
            bytes[bytesSize++] = c.toByte()
        } else {
            // Encode the rest of the string starting at the first non-ASCII character.
            while (i < length) {
                c = this[i]

                when {
                    c.toInt() < 0x80 -> {
                        bytes[bytesSize++] = c.toByte()

                        // This could be a tight loop, consume available ASCII characters at once.
                        while (i + 1 < length && this[i + 1].toInt() < 0x80) {
                            // Advances i in place; the i += 1 below then steps past the last ASCII
                            // char taken.
                            bytes[bytesSize++] = this[++i].toByte()
                        }
                    }
                    c.toInt() < 0x800 -> {
                        // This combines to this bit pattern: 00000yyy yyxxxxxx
                        bytes[bytesSize++] = (0xc0 or (c.toInt() shr 6)).toByte()
                        bytes[bytesSize++] = (0x80 or (c.toInt() and 0x3f)).toByte()
                    }
                    c !in '\ud800'..'\udfff' -> {
                        // This combines to this bit pattern: zzzzyyyy yyxxxxxx
                        bytes[bytesSize++] = (0xe0 or (c.toInt() shr 12)).toByte()
                        bytes[bytesSize++] = (0x80 or (c.toInt() shr 6 and 0x3f)).toByte()
                        bytes[bytesSize++] = (0x80 or (c.toInt() and 0x3f)).toByte()
                    }
                    else -> {
                        // c is a surrogate.
                        // Low surrogate or invalid surrogate.
                        if (c.toInt() > 0xdbff) {
                            // An unpaired low surrogate, or a high surrogate with no valid low
                            // surrogate after it, is written as '?'.
                            bytes[bytesSize++] = '?'.toByte()
                            i++
                            continue
                        }
                        // High surrogate without low surrogate.
                        else if ((i + 1 >= length)) {
                            bytes[bytesSize++] = '?'.toByte()
                            i++
                            continue
                        }
                        // High surrogate without low surrogate.
                        else if (this[i + 1] !in '\udc00'..'\udfff') {
                            bytes[bytesSize++] = '?'.toByte()
                            i++
                            continue
                        }

                        // Undoes the surrogate offsets: D83D DE00 gives 0x360F400 + 0xDE00 -
                        // 0x35FDC00 = 0x1F600.
                        val codePoint = (c.toInt() shl 10) + this[i + 1].toInt() - 0x35fdc00

                        // This combines to this bit pattern: 000uuuuu zzzzyyyy yyxxxxxx
                        bytes[bytesSize++] = (0xf0 or (codePoint shr 18)).toByte()
                        bytes[bytesSize++] = (0x80 or (codePoint shr 12 and 0x3f)).toByte()
                        bytes[bytesSize++] = (0x80 or (codePoint shr 6 and 0x3f)).toByte()
                        bytes[bytesSize++] = (0x80 or (codePoint and 0x3f)).toByte()

                        i += 2
                        continue
                    }
                }

                i += 1
            }
            // The inner loop has consumed the rest of the string.
            break
        }
        i++
    }
    return bytes.copyOf(bytesSize)
}
