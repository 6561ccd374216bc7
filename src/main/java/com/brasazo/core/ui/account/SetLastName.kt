/*
 * Replaces only the last name by copying both the details and its nested full name.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

object SetLastName : (UserPersonalDetails, String) -> UserPersonalDetails {
  override fun invoke(details: UserPersonalDetails, name: String): UserPersonalDetails {
    return details.copy(fullName = details.fullName.copy(lastName = name))
  }
}
