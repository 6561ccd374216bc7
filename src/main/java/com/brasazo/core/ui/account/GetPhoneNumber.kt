/*
 * Returns the details' phone number as a nullable PhoneNumber, passed through unchanged.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails
import unnamed.PhoneNumber

object GetPhoneNumber : (UserPersonalDetails) -> PhoneNumber? {
  override fun invoke(details: UserPersonalDetails): PhoneNumber? {
    return details.phoneNumber
  }
}
