/*
 * Converts between bytes and text: UTF-8 decoding, and Base64 decoding with default flags.
 */
package com.brasazo.utility.extensions

import android.util.Base64
import java.nio.charset.Charset

fun ByteArray.asUtf8String(): String {
    return String(this, Charset.forName("UTF-8"))
}

@Suppress("unused")
fun String.base64Decode() : ByteArray = Base64.decode(this, Base64.DEFAULT)
