/*
 * Exercises the card entry rules. The number input names a brand from the digits and gives that
 * brand's security code length. The security code input accepts or refuses a code for a given
 * brand, and a lookup maps brand names from the API to brands. Numbers are passed both grouped
 * with spaces and ungrouped.
 */
package com.brasazo.profile.misc.creditcard

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.CreditCardBrands

@RunWith(RobolectricTestRunner::class)
class CardInputValidationTest {
    private val number = CreditCardNumberInput()
    private val securityCode = SecurityCodeInput()

    @Test
    fun `the number names its brand and the brand sets the security code length`() {
        // The spaces in the grouped number do not stop the brand from being recognised.
        val amex = number.getBrandFor("3782 822463 10005")
        assertEquals(CreditCardBrand.AMERICAN_EXPRESS, amex)
        // American Express takes a four-digit code and Visa three, so the same four-digit string
        // passes for one brand and fails for the other.
        assertTrue(securityCode.isValidNumberForBrand("1234", amex))
        assertFalse(securityCode.isValidNumberForBrand("123", amex))

        val visa = number.getBrandFor("4111 1111 1111 1111")
        assertEquals(CreditCardBrand.VISA, visa)
        assertTrue(securityCode.isValidNumberForBrand("123", visa))
        assertFalse(securityCode.isValidNumberForBrand("1234", visa))
        assertEquals(4, number.getCvcLength(amex))
        assertEquals(3, number.getCvcLength(visa))
    }

    @Test
    fun `a number must pass the checksum and have its brand's length`() {
        // The brand argument is null in every case here; the check still judges the number's
        // length against the brand the digits themselves name.
        assertTrue(number.isValidNumberForBrand("4111 1111 1111 1111", null))
        // Only the last digit differs from the valid number above, which breaks the checksum while
        // keeping the length.
        assertFalse(number.isValidNumberForBrand("4111 1111 1111 1112", null))
        assertTrue(number.isValidNumberForBrand("378282246310005", null))
        // A Luhn-valid number of Visa length that starts like an Amex is still refused.
        assertFalse(number.isValidNumberForBrand("3782822463100005", null))
        // A letter among the digits makes the number invalid, and a null number is refused rather
        // than throwing.
        assertFalse(number.isValidNumberForBrand("4111-1111-1111-111a", null))
        assertFalse(number.isValidNumberForBrand(null, null))
    }

    @Test
    fun `api and processor brand names map to brands and unknown names to UNKNOWN`() {
        assertEquals(CreditCardBrand.AMERICAN_EXPRESS, CreditCardBrands.fromApi("American Express"))
        assertEquals(CreditCardBrand.MASTERCARD, CreditCardBrands.fromApi("mastercard"))
        // fromApi turns an unknown or null name into UNKNOWN, whereas fromValue below gives null
        // for the same unknown name, so its callers must handle null.
        assertEquals(CreditCardBrand.UNKNOWN, CreditCardBrands.fromApi("no such network"))
        assertEquals(CreditCardBrand.UNKNOWN, CreditCardBrands.fromApi(null))
        assertEquals(null, CreditCardBrands.fromValue("no such network"))
    }
}
