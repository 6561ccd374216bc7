package com.brasazo.core.data.model.phonenumber

import unnamed.PhoneNumber

/**
 * Parses, checks and formats phone numbers in the device's region.
 */
interface PhoneNumberFormatterLib {
    fun format(value: PhoneNumber): CharSequence

    fun isValid(value: CharSequence): Boolean

    /**
     * Null for blank, unparseable or invalid input.
     */
    fun parse(value: CharSequence?): PhoneNumber?
}
