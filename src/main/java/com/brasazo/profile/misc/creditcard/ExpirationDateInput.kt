/*
 * Handles the MM/YY expiry field. As the user types, partial text is rewritten into a month-first
 * form, and only a complete MM/YY with a month of 01 to 12 parses into a date. The parsed date is
 * the last day of the expiry month in the 2000s, and the entry is valid only when that day is
 * after today.
 */
package com.brasazo.profile.misc.creditcard

import android.text.InputType
import com.brasazo.core.data.repos.payment.model.CreditCardBuilder
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import unnamed.Logger2

class ExpirationDateInput : CreditCardInputValidator {
    private val expirationRegex = "^((?:0[1-9])|(?:1[0-2]))/(\\d{2})$".toRegex()
    /**
     * The groups, in order, are: a lone 2-9 at the start, a full valid month, a 0 or 1 at the end
     * of input, and a 0 or 1 followed by a slash. Only the first alternative is anchored.
     */
    private val monthRegex = "^([2-9])|((?:0[1-9])|(?:1[0-2]))|([0-1]$)|(?:([0-1])/)".toRegex()
    private val yearRegex = "\\d+/(\\d{1,2})".toRegex()
    private val digitsRegex = "^\\s*\\d+$".toRegex()
    private val digitsSlashRegex = "^\\s*\\d+/$".toRegex()

    override fun getInputType(): Int =
        InputType.TYPE_CLASS_DATETIME

    override fun getHint() = "creditCardExpirationDate"

    override fun isValidNumberForBrand(entry: CharSequence?, brand: CreditCardBrand?): Boolean {
        return parseDate(entry)?.let { it > LocalDate.now() } ?: false
    }

    override fun isCvcValid(entry: String, brand: CreditCardBrand?): Boolean =
        entry.findMatch(expirationRegex) != null

    override fun getFormattedSequence(
        original: CharSequence?,
        sequence: CharSequence?
    ): CharSequence? {
        return when {
            // The slash was just deleted: drop the digit before it as well
            original != null && sequence != null && original.matches(digitsSlashRegex) && sequence.matches(digitsRegex) -> {
                // For example, "12/" edited to "12" becomes "1".
                sequence.take(sequence.length - 1)
            }
            else -> sequence
        }
    }

    override fun formatNumberForBrand(
        entry: String,
        brand: CreditCardBrand?,
        padMissingDigits: Boolean
    ): String {
        val months = entry.findMatch(monthRegex)?.groupValues
        Logger2.debug("Formatting '%s', Months=%s", entry, months)
        // A lone 0 or 1 may still grow into a two-digit month, so it is returned unchanged: "1"
        // stays "1".
        months?.get(3)?.let { if (it.isNotBlank()) return it }
        val monthText = buildString {
            when {
                // For example, "5" gives "05/", "12" gives "12/" and "1/" gives "01/", while
                // "12/3" keeps its year digits as "12/3".
                !months?.get(1).isNullOrBlank() -> append("0${months?.get(1)}")
                !months?.get(2).isNullOrBlank() -> append(months?.get(2))
                !months?.get(4).isNullOrBlank() -> append("0${months?.get(4)}")
                else -> return ""
            }
            append('/')
        }
        Logger2.debug("year=%s", entry.findMatch(yearRegex)?.groupValues)
        val fullParts = monthText + (entry.findMatch(yearRegex)?.groupValues?.get(1) ?: "")
        return fullParts
    }

    override fun stripNonDigits(entry: CharSequence?): String? =
        entry.keepDigitsAndSlashes()

    override fun getDisplayText(text: String): String {
        return text
    }

    override fun bindPaymentModel(cardBuilder: CreditCardBuilder, entry: CharSequence?) {
        parseDate(entry)?.let(cardBuilder::setExpiryDate)
    }

    private fun parseDate(text: CharSequence?): LocalDate? {
        val cardParts = text.keepDigitsAndSlashes().findMatch(expirationRegex) ?: return null
        val date = cardParts.groupValues
        Logger2.info("date values: %s", date)
        // Adding a month and then subtracting a day turns the first of the month into its last
        // day, so the card stays valid through its whole expiry month.
        return LocalDate.of(date[2].toInt() + 2000, date[1].toInt(), 1)
            .plus(1, ChronoUnit.MONTHS)
            .minus(1, ChronoUnit.DAYS)
    }
}
