package com.brasazo.utility.extensions

import android.annotation.SuppressLint
import android.net.Uri
import android.util.Base64
import java.util.Locale

/**
 * Returns null for both null and "" so callers check one case; a blank string such as " " is
 * returned as is.
 */
fun nullIfEmpty(string: String?): String? {
    if (string == null || string.isEmpty()) {
        return null
    } else {
        return string
    }
}

/**
 * Case changes use the default locale. Each word is lowercased first, so "mcDONALD" becomes
 * "Mcdonald".
 */
@SuppressLint("DefaultLocale")
fun String.capitalizeWords() = split(" ")
        .map { word -> word.lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase(Locale.getDefault()) } }
        .joinToString(" ")

/**
 * Parses the string representation of the Uri
 */
fun CharSequence.parseUri(): Uri = Uri.parse(toString())

/**
 * safely parses a string representation of a uri if it is not null
 */
fun parseUriOrNull(string: CharSequence?): Uri? = string?.run { Uri.parse(this.toString()) }

/**
 * Returns true if this contains a well-formed e-mail address.
 * Otherwise returns false.
 */
fun CharSequence.isValidEmail(): Boolean {
    return android.util.Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Flag 0 is Base64.DEFAULT, which wraps long output with line breaks.
 */
fun ByteArray.encodeBase64(flag: Int = Base64.DEFAULT): String = Base64.encodeToString(this, flag)

fun String.decodeBase64(flag: Int): ByteArray = Base64.decode(this, flag)

fun ByteArray.asString(): String = String(this)
