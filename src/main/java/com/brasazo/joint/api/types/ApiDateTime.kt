/*
 * Represents a zone-less date and time in whole seconds and serializes it as a string. Parsing
 * matches the text against one regex, range-checks each field, builds a UTC klock DateTimeTz and
 * converts that back, so any offset in the text is dropped and the fields are kept as written.
 * Output uses the yyyy-MM-dd'T'HH:mm:ss pattern, which the parser accepts again.
 */
package com.brasazo.joint.api.types

import org.threeten.bp.format.DateTimeParseException
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.Serializable

/**
 * A date and time without a time zone
 */
@Serializable(with = ApiDateTime.Companion::class)
class ApiDateTime(
    val year: Int,
    val month: Int,
    val day: Int,
    val hour: Int,
    val minute: Int,
    val second: Int
) {
    /**
     * Test for equality with another time
     */
    override fun equals(other: Any?) =
        other is ApiDateTime &&
            other.year == year &&
            other.month == month &&
            other.day == day &&
            other.hour == hour &&
            other.minute == minute &&
            other.second == second

    /**
     * Return the hash code
     */
    override fun hashCode() = year + month * 13 + day * 17 + hour * 23 + minute * 29 + second * 31

    /**
     * Return the date/time formatted as a string
     */
    override fun toString() =
        DateFormat("yyyy-MM-dd'T'HH:mm:ss").format(this@ApiDateTime.toDateTimeTz())

    /**
     * Serialized as string
     */
    companion object : KSerializer<ApiDateTime> {
        //                                                Y      m      d      H      M      S      frac  offs
        private val PATTERN = Regex("""^(\d{4})-(\d{1,2})-(\d{1,2})[Tt ]+(\d{1,2}):(\d{1,2}):(\d{1,2})(\.\d{1,6})?(?:[Zz]|([-+]\d{1,2}:\d{2})|)$""")

        override val descriptor
            get() = PrimitiveSerialDescriptor("com.brasazo.joint.api.types.ApiDateTime", PrimitiveKind.STRING)

        // Reads a plain string; a malformed or out-of-range value throws DateTimeParseException
        // rather than yielding null.
        override fun deserialize(decoder: Decoder) =
            parse(decoder.decodeString())

        // Writes the form produced by toString with no zone suffix, which parse reads back
        // unchanged.
        override fun serialize(encoder: Encoder, value: ApiDateTime) =
            encoder.encodeString(value.toString())

        /**
         * Parse the string
         *
         * Any time zone offset in the string is ignored
         */
        fun parse(str: String): ApiDateTime {
            // Both anchors make find match only the whole string; for example "2021-3-5
            // 7:08:09.25+02:00" gives year 2021, month 3, day 5, time 7:08:09, fraction .25 and
            // offset +02:00.
            val match = PATTERN.find(str)
            return if (match != null) {

                // Function to check range of value
                fun Int.checkRange(range: ClosedRange<Int>): Int {
                    // Rejects a field outside its bounds, reporting the whole input and an error
                    // index of -1.
                    if (this !in range)
                        throw DateTimeParseException("Value out of range $this, should be in $range", str, -1)
                    return this
                }

                // Whether time zone found
                val timeZoneFirstPart = match.groupValues.getOrNull(7)?.isNotBlank() == true
                val timeZoneLastPart = match.groupValues.getOrNull(8)?.isNotBlank() == true

                // Always UTC
                val dateTimeTz = DateTimeTz.utc(
                    DateTime(
                        match.groupValues[1].toInt().checkRange(1800..2500),
                        match.groupValues[2].toInt().checkRange(1..12),
                        match.groupValues[3].toInt().checkRange(1..31),
                        match.groupValues[4].toInt().checkRange(0..23),
                        match.groupValues[5].toInt().checkRange(0..59),
                        match.groupValues[6].toInt().checkRange(0..59),
                        match.groupValues[7].takeIf { it.isNotBlank() }?.let { (it.toDouble() * 1000).toInt() } ?: 0
                    ),
                    TimezoneOffset(0.0)
                )
                // The fraction becomes milliseconds (.25 gives 250), but the conversion keeps only
                // whole seconds, so it does not reach the result; the offset group is never read,
                // so +02:00 is ignored.
                dateTimeTz.toApiDateTime()
            } else throw DateTimeParseException("Unable to parse date/time: $str", str, -1)
        }
    }
}
