/*
 * Copies the details with their phone number taken from the value captured at construction, which
 * may be null, not from the call's second argument.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails
import unnamed.PhoneNumber

internal class WithPhoneNumber(private val phone: PhoneNumber?) : (UserPersonalDetails, PhoneNumber) -> UserPersonalDetails {
    override operator fun invoke(receiver: UserPersonalDetails, it: PhoneNumber): UserPersonalDetails =
        receiver.copy(phoneNumber = this.phone)
}
