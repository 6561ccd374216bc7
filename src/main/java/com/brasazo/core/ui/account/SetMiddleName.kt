/*
 * Returns a copy of the details whose nested full name has its middle name set to the given value.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

object SetMiddleName : (UserPersonalDetails, String) -> UserPersonalDetails {
  override fun invoke(details: UserPersonalDetails, name: String): UserPersonalDetails {
    return details.copy(fullName = details.fullName.copy(middleName = name))
  }
}
