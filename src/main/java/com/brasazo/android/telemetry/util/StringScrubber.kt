package com.brasazo.android.telemetry.util

/**
 * Interface used to scrub strings before they are logged.
 */
interface StringScrubber {
    /**
     * Returns the text to log in place of inputString.
     */
    fun scrubLogString(inputString: String): String
}
