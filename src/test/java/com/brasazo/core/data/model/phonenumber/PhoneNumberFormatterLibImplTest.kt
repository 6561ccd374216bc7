/*
 * Checks that the formatter reads typed text into a number with display, tel-URI and plain E.164
 * forms, and that blank, wordy or invalid input is refused. With the locale pinned to en-US, a
 * number typed without a country code is read as a US number, while one that starts with a plus
 * keeps its own country.
 */
package com.brasazo.core.data.model.phonenumber

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** How the app reads, checks, shows and stores a phone number typed in the device's region (US). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class PhoneNumberFormatterLibImplTest {
    private val phones = PhoneNumberFormatterLibImpl(ApplicationProvider.getApplicationContext())

    @Test
    fun aHomeNumberShowsNationallyAndAForeignOneInternationally() {
        val home = phones.parse("212.736.5000")!!
        // The dotted input is regrouped in the national style, so separators the member typed are
        // not kept.
        assertEquals("(212) 736-5000", home.displayed)
        // The stored form is an RFC 3966 tel URI with dashes between groups, while
        // persistedClassic is the bare E.164 string with no separators.
        assertEquals("tel:+1-212-736-5000", home.persisted)
        assertEquals("+12127365000", home.persistedClassic)
        // A number from another country comes back in international form, with its country code,
        // because it is not in the device's region.
        assertEquals("+44 20 7946 0958", phones.format(phones.parse("+44 20 7946 0958")!!))
    }

    @Test
    fun blankUnreadableOrInvalidNumbersAreRefused() {
        assertNull(phones.parse("  "))
        assertNull(phones.parse("call me"))
        // This text parses as digits but is refused, and isValid agrees with parse on it.
        assertNull(phones.parse("212 000 0000"))
        assertFalse(phones.isValid("212 000 0000"))
        assertTrue(phones.isValid("+1 212 736 5000"))
    }
}
