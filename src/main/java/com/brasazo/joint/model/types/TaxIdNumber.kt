/*
 * Holds either a full nine-digit tax id stored as bare digits or only its last four digits, tagged
 * by Format, and renders either as a dashed display string or a masked one. The companion routes
 * input by length: four characters go to fromLast4, nine or more go to fromTin, which accepts raw
 * or dashed digits, and other lengths throw. parseOrNull wraps parse for optional input, and
 * serialization writes displayValue and reads through parse.
 */
package com.brasazo.joint.model.types

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.Serializable
import unnamed.Logger

@Parcelize
@Serializable(with = TaxIdNumber.Companion::class)
data class TaxIdNumber private constructor(
    private val value: String,
    private val format: Format
) : Parcelable {

    /**
     * TIN means value holds nine digits; LAST_4 means it holds four.
     */
    enum class Format {
        TIN,
        LAST_4
    }

    /**
     * Example: TIN "123456789" gives "123-45-6789", and LAST_4 "6789" gives "***-**-6789".
     */
    fun displayValue(): String {
        return when (format) {
            Format.TIN -> "${value.slice(0..2)}-${value.slice(3..4)}-${value.slice(5..8)}"
            Format.LAST_4 -> "***-**-${value.takeLast(4)}"
        }
    }

    fun maskedValue(): String {
        return when (format) {
            // On a nine-digit value, slice(5..8) is the last four digits, so both formats mask to
            // the same shape.
            Format.TIN -> "###-##-${value.slice(5..8)}"
            Format.LAST_4 -> "###-##-${value.takeLast(4)}"
        }
    }

    companion object : KSerializer<TaxIdNumber> {

        // first group may not be "000", "666" or start with "9"; middle group not "00"; last group not "0000"
        private val last4Regex = """(?!0000)\d{4}""".toRegex()
        private val tinRegex =
            """^(?!(000|666|9))\d{3}-(?!00)\d{2}-(?!0000)\d{4}$""".toRegex()
        /**
         * Applies the same group checks as tinRegex to nine consecutive digits with no dashes.
         */
        private val rawRegex = """^(?!(000|666|9))\d{3}(?!00)\d{2}(?!0000)\d{4}$""".toRegex()

        override fun deserialize(decoder: Decoder): TaxIdNumber {
            return parse(decoder.decodeString())
        }

        override fun serialize(encoder: Encoder, value: TaxIdNumber) {
            encoder.encodeString(value.displayValue())
        }

        /**
         * "1234" goes to fromLast4, while "123456789" (9 characters) and "123-45-6789" (11) go to
         * fromTin; lengths under 4 or from 5 to 8 throw.
         */
        fun parse(number: String): TaxIdNumber {
            return when (number.length) {
                4 -> fromLast4(number)
                in 9..Int.MAX_VALUE -> fromTin(number)
                else -> throw IllegalArgumentException("Invalid SSN: $number")
            }
        }

        fun fromTin(number: String): TaxIdNumber {
            return when {
                isRawTin(number) -> TaxIdNumber(number, Format.TIN)
                // Only the digits are kept, so "123-45-6789" is stored as "123456789" and
                // displayValue slices it like raw input.
                isFormattedTin(number) -> TaxIdNumber(filterDigits(number), Format.TIN)
                else -> throw IllegalArgumentException("Invalid SSN format: $number")
            }
        }

        fun fromLast4(last4: String): TaxIdNumber {
            if (!last4Regex.containsMatchIn(last4)) {
                throw IllegalArgumentException("Last4 must be 4 numeric digits and not 0000")
            }
            return TaxIdNumber(last4, Format.LAST_4)
        }

        /**
         * Both null input and any parse failure give null, so callers never see an exception.
         */
        fun parseOrNull(ssn: String?): TaxIdNumber? {
            if (ssn == null) {
                return null
            }

            return try {
                parse(ssn)
            } catch (e: Throwable) {
                // the number and the exception message are kept out of the log
                Logger.e(
                    "error parsing tax id number err=${e.javaClass.simpleName}"
                )
                null
            }
        }

        fun isRawTin(number: String?): Boolean {
            if (number == null) {
                return false
            }
            return rawRegex.containsMatchIn(number)
        }

        fun isFormattedTin(number: String?): Boolean {
            if (number == null) {
                return false
            }
            return tinRegex.containsMatchIn(number)
        }

        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor("com.brasazo.joint.model.wallet.SocialSecurityNumber", PrimitiveKind.STRING)
    }
}

/**
 * Keeps only the characters '0' through '9'.
 */
private fun filterDigits(str: String) = str.filter { it in '0'..'9' }
