/*
 * Turns free-form phone input into a validated PhoneNumber using libphonenumber, with the device's
 * first locale country as the default region. Both parse and isValid go through parseNumber, which
 * drops null or blank input and logs and swallows parse errors. parse also requires isValidNumber,
 * then builds display, RFC3966 and E164 strings. The display form is national or international
 * depending on getDisplayFormat. format only returns the stored display string.
 */
package com.brasazo.core.data.model.phonenumber

import android.app.Application
import androidx.core.os.ConfigurationCompat

import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.joint.utility.extensions.takeIfMatching

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil.PhoneNumberFormat
import io.michaelrocks.libphonenumber.android.Phonenumber

import unnamed.Logger
import unnamed.PhoneNumber

class PhoneNumberFormatterLibImpl(
    application: Application,
) : PhoneNumberFormatterLib {

    private val phoneNumberUtil = PhoneNumberUtil.createInstance(application)
    /**
     * Read once at construction, so later locale changes do not affect parsing or display choice.
     */
    private val defaultRegion = ConfigurationCompat.getLocales(application.resources.configuration)[0]?.country.orEmpty()
    private val persistFormat = PhoneNumberFormat.RFC3966

    private fun getDisplayFormat(number: Phonenumber.PhoneNumber): PhoneNumberFormat {
        // The international form is used only when the number has a country code and the number's region differs from
        // defaultRegion; everything else gets the national form.
        return if (number.hasCountryCode() && phoneNumberUtil.getRegionCodeForNumber(number) != defaultRegion) {
            PhoneNumberFormat.INTERNATIONAL
        } else {
            PhoneNumberFormat.NATIONAL
        }
    }

    private fun parseNumber(value: CharSequence?): Phonenumber.PhoneNumber? {
        if (value == null) {
            return null
        }
        // Blank input returns null without calling parse, so it is never logged.
        val nonBlankValue = value.nullIfMatching { it.isBlank() } ?: return null
        // Any exception, not only parse errors, is logged and turned into null.
        return try {
            phoneNumberUtil.parse(nonBlankValue, defaultRegion)
        } catch (e: Exception) {
            Logger.error(
                "Phone number parse exception: number=$nonBlankValue, error=${e.summary()}"
            )
            null
        }
    }

    override fun parse(value: CharSequence?): PhoneNumber? {
        val number = parseNumber(value) ?: return null
        // A number that fails isValidNumber yields null, so parse and isValid accept the same inputs.
        val validatedNumber = number.takeIfMatching { phoneNumberUtil.isValidNumber(number) }
            ?: return null

        // With defaultRegion "US", a number whose region is "GB" is shown in international form,
        // while a US number is shown in national form.
        val displayed = phoneNumberUtil.format(validatedNumber, getDisplayFormat(validatedNumber))
        val persisted = phoneNumberUtil.format(validatedNumber, persistFormat)
        val countryCode = phoneNumberUtil.getRegionCodeForNumber(validatedNumber)

        // numberRegion is the number's own region; displayRegion records the region the display
        // form was chosen against.
        return PhoneNumber(
            persisted = persisted,
            displayed = displayed,
            numberRegion = countryCode,
            displayRegion = defaultRegion,
            persistedClassic = phoneNumberUtil.format(validatedNumber, PhoneNumberFormat.E164)
        )
    }

    override fun isValid(value: CharSequence): Boolean {
        val number = parseNumber(value)
        // Unparseable and parseable-but-invalid input both give false.
        return number?.let { phoneNumberUtil.isValidNumber(it) } ?: false
    }

    override fun format(value: PhoneNumber): CharSequence {
        // No reformatting happens here; the text fixed at parse time is returned.
        return value.displayed
    }
}
