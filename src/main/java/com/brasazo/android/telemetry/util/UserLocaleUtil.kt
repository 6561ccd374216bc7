/*
 * Picks a content language tag from the default locale, with "en" as fallback.
 */
package com.brasazo.android.telemetry.util

import java.util.Locale

fun getLocaleValue(isBeContentLocalizationEnabled: Boolean): String {
    if (!isBeContentLocalizationEnabled) {
        return "en"
    }

    val supportedLocales = listOf("en", "en-US", "fr", "fr-CA", "es")
    val locale = Locale.getDefault().toString()

    val localeWithDashes = locale.replace("_", "-")
    val language = localeWithDashes.split("-").first()

    // Example: fr_CA becomes fr-CA, an exact match; fr_FR falls back to language fr; de_DE gives
    // en.
    return when {
        localeWithDashes in supportedLocales -> localeWithDashes
        language in supportedLocales -> language
        else -> "en"
    }
}
