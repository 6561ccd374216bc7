package com.brasazo.android.telemetry.util

/** Telemetry attribute tag keys for metadata. */
object AppMetadata {
    //--Begin AppMetadata Item Tags//
    const val USER_LOCALE = "user_locale"
    /**
     * These strings become attribute names on telemetry, so renaming them changes the reported
     * data.
     */
    const val USER_ID = "user_id"
    const val PREFERRED_LANGUAGES = "preferred_languages"
    const val UNKNOWN = "unknown"
    //--End AppMetadata Item Tags//
}
