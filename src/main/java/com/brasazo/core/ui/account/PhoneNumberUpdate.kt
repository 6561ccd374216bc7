/*
 * Forwards a phone number edit to the fragment's applyFieldUpdate, along with a WithPhoneNumber
 * transform that captures the same, possibly null, number.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails
import unnamed.PhoneNumber

internal class PhoneNumberUpdate(private val fragment: AccountSettingsFragment) : (UserPersonalDetails, PhoneNumber?) -> UserPersonalDetails {
    override operator fun invoke(receiver: UserPersonalDetails, phone: PhoneNumber?): UserPersonalDetails =
        fragment.applyFieldUpdate(receiver, phone, WithPhoneNumber(phone))
}
