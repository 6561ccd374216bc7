/*
 * Formats and masks card number text. Each brand maps to a list of digit-group sizes whose sum is
 * the full card length, and formatting walks the input through those groups with a space between
 * them. The remaining helpers mask digits or strip characters from nullable text, passing null
 * through unchanged.
 */
package com.brasazo.profile.misc.creditcard

import unnamed.CreditCardBrands

// Amex -> ####-######-#####
// Diners -> ####-####-####-##
// Others -> ####-####-####-####

private val defaultGrouping = listOf(4, 4, 4, 4)
private val amexGrouping =  listOf(4, 6, 5)
private val dinersGrouping = listOf(4, 4, 4, 2)

val CreditCardBrand.digitGrouping
    get() = when (this) {
        CreditCardBrand.AMERICAN_EXPRESS -> amexGrouping
        CreditCardBrand.DINERS_CLUB -> dinersGrouping
        else -> defaultGrouping
    }

/**
 * Only length is compared, so for a default-grouped brand any 16 or more characters count as
 * complete, and an American Express number needs 15.
 */
fun String.isCompleteCreditCardNumber(): Boolean {
    val invert = CreditCardBrands.brandForNumber(this).digitGrouping
    return length >= invert.sum()
}

fun String.formatCreditCardNumber(brand: CreditCardBrand?, padMissingDigits: Boolean): String {
    val origInput = this
    if (origInput.isEmpty()) return origInput
    val grouping = (brand ?: CreditCardBrands.brandFor(this)).digitGrouping
    val totalDigits = grouping.sum()
    // Padding puts asterisks in front so the typed digits fill the last groups: with the default
    // brand, padded "1234" becomes "**** **** **** 1234".
    val input = if (padMissingDigits && origInput.length < totalDigits) {
        "*".repeat(totalDigits - origInput.length) + origInput
    } else {
        origInput
    }
    var sb = StringBuilder()
    var index = 0
    grouping.forEachIndexed { i, groupCount ->
        if (i > 0) {
            sb.append(' ')
        }
        for (j in 0 until groupCount) {
            sb.append(input[index])
            index++
            if (index >= input.length) {
                return sb.toString()
            }
        }
    }
    return sb.toString()
}

fun String.obfuscateCreditCardNumber(): String =
    take(length - 4).replace("""\d""".toRegex(), "*") + substring(length - 4)

fun String.obfuscateDigits(): String = replace("""\d""".toRegex(),"*")

fun CharSequence?.findMatch(regex: Regex): MatchResult? = this?.let(regex::find)

fun CharSequence?.keepDigitsAndSlashes() = this?.toString()?.replace("[^\\d/]".toRegex(),"")

fun CharSequence?.digitsOnly() = this?.toString()?.replace("[^\\d]".toRegex(),"")
