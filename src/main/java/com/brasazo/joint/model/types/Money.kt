package com.brasazo.joint.model.types

import android.os.Parcelable
import com.brasazo.joint.utility.extensions.padInt
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.Serializable
import kotlin.math.abs

/**
 * Equality and hashCode use totalCents only, so equal cents in different currencies compare equal.
 */
@Parcelize
@Serializable(with = Money.Companion::class)
class Money(val totalCents: Long, val currency: Currency = Currency.USD) : Parcelable {

    constructor(cents: Int) : this(cents.toLong())

    operator fun minus(other: Money) = Money(totalCents - other.totalCents)
    operator fun plus(other: Money) = Money(totalCents + other.totalCents)

    /**
     * Returns this amount, or [bounds] if that is larger.
     */
    fun coerceAtLeast(bounds: Money): Money {
        // On a tie this instance is returned.
        return if (bounds.totalCents <= totalCents) this else bounds
    }

    /**
     * Division truncates toward zero: 12345 gives 123, and -150 gives -1 with cents -50.
     */
    val dollars: Int
        get() = (totalCents / 100).toInt()

    val cents: Int
        get() = (totalCents % 100).toInt()

    fun format() = currency.format(totalCents)

    /**
     * Format amount as only dollars, dropping the cents.
     */
    fun formatDollars(): CharSequence = "$" + dollars

    override fun equals(other: Any?): Boolean {
        return other is Money && other.totalCents == totalCents
    }

    override fun hashCode(): Int {
        return totalCents.hashCode()
    }

    /**
     * serialize writes this and deserialize reads it with parse, so it must stay an optional minus,
     * digits, a period and two cent digits.
     */
    override fun toString(): String {
        return (if (totalCents < 0) "-" else "") + "${abs(dollars)}." + abs(cents).padInt(2)
    }

    companion object : KSerializer<Money> {

        /** Optional leading whitespace, "$" and minus, dollar digits, then optionally a period and exactly two cent digits */
        private val regex = """^\s*\$?(-?)(\d*)(?:\.(\d{2}))?$""".toRegex()

        /**
         * "$12.05" gives 1205, ".50" gives 50 and "-1.50" gives -150; null when the pattern fails or
         * the dollar digits do not fit in an Int.
         */
        private fun parseCents(x: CharSequence): Int? {
            val v = regex.find(x) ?: return null
            // Index 0 is the whole match; an optional group that did not match yields an empty
            // string.
            val (_, s, d, c) = v.groupValues

            return try {

                val dollarDigits =
                    if (d.isBlank()) null // handle edge-case where there are no dollar digits, e.g. ".50"
                    else d

                val dollars = (dollarDigits?.toInt() ?: 0) * 100

                val centDigits =
                    if (c.isBlank()) null // no cents part given
                    else c

                val cents = centDigits?.toInt() ?: 0

                if (s.isEmpty()) dollars + cents else -(dollars + cents)
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Parse input string into money, allowing leading whitespace, an optional "$" and an optional minus.
         * The only allowed formats for numeric portion are:
         * 1. All numeric without decimals, ex: 123(=$123.00)
         * 2. All numeric + period with exactly 2 digits after decimal point, ex: 123.45(=$123.45)
         * Anything else parses as zero.
         */
        fun parse(x: CharSequence): Money {
            return Money(parseCents(x) ?: 0)
        }

        fun fromDollars(dollars: Int?): Money {
            return if (dollars != null) Money(dollars * 100) else zero()
        }

        fun of(type: Currency, cents: Long): Money {
            return Money(cents, type)
        }

        fun ofCurrencyCode(type: String, cents: Long): Money {
            // Enum names match case-insensitively; an unknown code throws rather than defaulting.
            return of(Currency.values().firstOrNull { it.name == type.uppercase() }
                ?: throw IllegalArgumentException("Unrecognized currency type: '$type'"), cents)
        }

        private val ZERO = Money(0)

        fun zero(): Money {
            return ZERO
        }


        /**
         * Currency is not encoded, so every decoded amount is USD; a malformed string decodes as
         * zero rather than failing.
         */
        override fun deserialize(decoder: Decoder): Money {
            return parse(decoder.decodeString())
        }

        override fun serialize(encoder: Encoder, value: Money) {
            encoder.encodeString(value.toString())
        }

        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor("com.brasazo.joint.model.types.Money", PrimitiveKind.STRING)

    }

}
