/*
 * Checks how the API JSON instance reads and writes the shared value types: Money as a dollar
 * string, TaxIdNumber dashed and masked, ApiDateTime without offsets, FlexibleULong leniently, and
 * ids as bare numbers. Some cases also check formatting and parsing helpers that don't go through
 * JSON.
 */
package com.brasazo.joint

import com.brasazo.joint.api.serialization.JsonFormatterFactory
import com.brasazo.joint.api.types.ApiDateTime
import com.brasazo.joint.api.types.FlexibleULong
import com.brasazo.joint.api.types.UtcApiDateTimeSerializer
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.types.Money
import com.brasazo.joint.model.types.MoneySerializer
import com.brasazo.joint.model.types.TaxIdNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.format.DateTimeParseException

/** The wire rules of money, tax ids, dates and ids as the API JSON instance applies them. */
@RunWith(RobolectricTestRunner::class)
class JointSerializationTest {
    private val json = JsonFormatterFactory.apiInstance

    @Test
    fun moneyIsAStringOfDollarsAndCents() {
        // 1205 cents is written as the string 12.05, with no dollar sign.
        assertEquals("\"12.05\"", json.encodeToString(Money, Money(1205)))
        // On reading, a leading dollar sign is accepted and the dollars may be left out entirely,
        // as in .50.
        assertEquals(1205L, json.decodeFromString(Money, "\"$12.05\"").totalCents)
        assertEquals(50L, json.decodeFromString(Money, "\".50\"").totalCents)
        // Anything that is not dollars with exactly two cent digits reads as zero.
        assertEquals(0L, json.decodeFromString(Money, "\"12.5\"").totalCents)
        // MoneySerializer gives a nullable result, hence the !!; 12345.67 reads as 1234567 cents.
        assertEquals(1234567L, json.decodeFromString(MoneySerializer(), "\"12345.67\"")!!.totalCents)
        // format adds the dollar sign and a thousands comma.
        assertEquals("$12,345.67", Money(1234567).format().toString())
    }

    @Test
    fun aNegativeAmountFormatsWithOneMinus() {
        // The minus goes after the dollar sign: -123450 cents formats as $-1,234.50, and -5 cents
        // as $-0.05.
        assertEquals("$-1,234.50", Money(-123450).format().toString())
        assertEquals("$-0.05", Money(-5).format().toString())
    }

    @Test
    fun aNegativeAmountRoundTrips() {
        assertEquals(-150L, json.decodeFromString(Money, json.encodeToString(Money, Money(-150))).totalCents)
    }

    @Test
    fun taxIdNumberIsWrittenDashedAndRejectsInvalidNumbers() {
        // Nine bare digits decode, and are written back in 3-2-4 groups with dashes.
        val tin = json.decodeFromString(TaxIdNumber, "\"123456789\"")
        assertEquals("\"123-45-6789\"", json.encodeToString(TaxIdNumber, tin))
        assertEquals("###-##-6789", tin.maskedValue())
        // maskedValue hides all but the last four digits with #; parse also accepts only four
        // digits, and displayValue fills the rest with *.
        assertEquals("***-**-4321", TaxIdNumber.parse("4321").displayValue())
        // An area group of 000 and a three-digit input both give null rather than throwing.
        assertNull(TaxIdNumber.parseOrNull("000-12-3456"))
        assertNull(TaxIdNumber.parseOrNull("123"))
    }

    @Test
    fun apiDateTimeParsesUtcAndIgnoresOffsets() {
        // The fraction and the +02:00 offset are dropped: the fields are kept as written, not
        // shifted by the offset.
        val parsed = json.decodeFromString(ApiDateTime, "\"2021-03-04T05:06:07.25+02:00\"")
        assertEquals(ApiDateTime(2021, 3, 4, 5, 6, 7), parsed)
        assertEquals("2021-03-04T05:06:07", parsed.toString())
        assertEquals("\"2021-03-04T05:06:07Z\"", json.encodeToString(UtcApiDateTimeSerializer(), parsed))
        // The UTC serializer appends Z on writing, and on reading it also accepts a space in place
        // of the T.
        assertEquals(parsed, json.decodeFromString(UtcApiDateTimeSerializer(), "\"2021-03-04 05:06:07Z\""))
    }

    @Test(expected = DateTimeParseException::class)
    fun apiDateTimeRejectsOutOfRangeFields() {
        // Month 13 throws rather than rolling over into the next year.
        ApiDateTime.parse("2021-13-04T05:06:07")
    }

    @Test
    fun flexibleULongReadsLenientNumbersAndWritesNegativesAsNull() {
        // A quoted 2.5 reads as 3, and a bare 42 as 42.
        assertEquals(3L, json.decodeFromString(FlexibleULong, "\"2.5\"").value)
        assertEquals(42L, json.decodeFromString(FlexibleULong, "42").value)
        assertNull(json.decodeFromString(FlexibleULong, "-7").value)
        // A negative reads as null, and FlexibleULong(-1) is written as null.
        assertEquals("null", json.encodeToString(FlexibleULong, FlexibleULong(-1)))
    }

    @Test
    fun idsAreBareNumbersExceptChannelId() {
        assertEquals("42", json.encodeToString(PractitionerId, PractitionerId(42)))
        assertEquals(AppointmentId(7), json.decodeFromString(AppointmentId, "7"))
        // ChannelId alone is written as an object with an id key.
        assertEquals("{\"id\":42}", json.encodeToString(ChannelId.serializer(), ChannelId(42)))
    }
}
