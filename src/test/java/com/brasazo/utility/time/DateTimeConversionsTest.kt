/*
 * Checks parsing and formatting between API date strings and threetenbp types, the ZonedDateTime
 * JSON serializer and LocalDateRange.
 */
package com.brasazo.utility.time

import com.brasazo.utility.serialization.kotlin.ZonedDateTimeSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import unnamed.toApiDateTime
import unnamed.toApiDateTimeString
import unnamed.utcZoneId

@RunWith(RobolectricTestRunner::class)
class DateTimeConversionsTest {
    @Test
    fun apiTimestampsParseAsUtcIgnoringFractionsAndOffset() {
        val expected = ZonedDateTime.of(2021, 3, 4, 5, 6, 7, 0, utcZoneId)
        // The fraction .123456 is dropped and the +02:00 offset is ignored: the clock reading
        // 05:06:07 is kept as UTC, not shifted to 03:06:07.
        assertEquals(expected, parseZonedDateTime("2021-03-04T05:06:07.123456+02:00"))
        // Single-digit month, day and hour, and a space in place of T, are also accepted.
        assertEquals(expected, parseZonedDateTime("2021-3-4 5:06:07Z"))
    }

    @Test(expected = Exception::class)
    fun aTimestampWithoutSecondsIsRejected() {
        parseZonedDateTime("2021-03-04T05:06")
    }

    @Test
    fun apiDatesParseOrGiveNull() {
        assertEquals(LocalDate.of(2020, 2, 29), parseApiDate("2020-02-29"))
        // A string in another layout gives null instead of throwing.
        assertNull(parseApiDate("29/02/2020"))
        assertNull(parseApiDate(null))
    }

    @Test
    fun zonedTimesGoToTheApiInUtcSoTheDateCanChange() {
        // 01:30 at +02:00 on the first of March becomes 23:30 UTC on the day before, the 29th,
        // since 2020 is a leap year.
        val time = ZonedDateTime.of(2020, 3, 1, 1, 30, 0, 0, ZoneOffset.ofHours(2))
        val api = time.toApiDateTime()
        assertEquals(listOf(2020, 2, 29, 23, 30, 0), listOf(api.year, api.month, api.day, api.hour, api.minute, api.second))
        // The string form carries no zone suffix.
        assertEquals("2020-02-29T23:30:00", time.toApiDateTimeString())
    }

    @Test
    fun zonedDateTimeSerializerRoundTripsAndReadsApiFormat() {
        val time = ZonedDateTime.of(2021, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHours(-5))
        val text = Json.encodeToString(ZonedDateTimeSerializer, time)
        // Encoding and then decoding keeps the -05:00 offset.
        assertEquals(time, Json.decodeFromString(ZonedDateTimeSerializer, text))
        // Text without a zone decodes as UTC.
        assertEquals(
            ZonedDateTime.of(2021, 1, 2, 3, 4, 5, 0, utcZoneId),
            Json.decodeFromString(ZonedDateTimeSerializer, "\"2021-01-02 03:04:05\"")
        )
    }

    @Test
    fun localDateRangeCountsBothEnds() {
        val start = LocalDate.of(2021, 12, 30)
        // A length of 3 gives three days counting the start, here crossing the year end.
        assertEquals(
            listOf(start, start.plusDays(1), start.plusDays(2)),
            com.brasazo.utility.LocalDateRange(start, 3).toList()
        )
    }

    @Test(expected = IllegalArgumentException::class)
    fun localDateRangeRejectsAnEndBeforeTheStart() {
        com.brasazo.utility.LocalDateRange(LocalDate.of(2021, 1, 2), LocalDate.of(2021, 1, 1))
    }
}
