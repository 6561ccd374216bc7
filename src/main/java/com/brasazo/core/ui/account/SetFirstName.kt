/*
 * Builds a new details value whose nested full name carries the given first name, with all other
 * fields copied as they are.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

object SetFirstName : (UserPersonalDetails, String) -> UserPersonalDetails {
  override fun invoke(details: UserPersonalDetails, name: String): UserPersonalDetails {
    return details.copy(fullName = details.fullName.copy(firstName = name))
  }
}
