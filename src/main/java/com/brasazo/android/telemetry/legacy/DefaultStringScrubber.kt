/*
 * Redacts a log string by replacing each disallowed-list entry, in list order, with "[REDACTED]";
 * an empty list returns the input unchanged.
 */
package com.brasazo.android.telemetry.legacy

import com.brasazo.android.telemetry.util.StringScrubber
import com.brasazo.core.reporting.SentryScrubbedData

class DefaultStringScrubber(
    private val sentryScrubbedData: SentryScrubbedData
) : StringScrubber {
    override fun scrubLogString(inputString: String) =
        sentryScrubbedData.disallowedList.fold(inputString) { outputString, filter ->
            outputString.replace(filter, "[REDACTED]")
        }
}
