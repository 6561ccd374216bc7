/*
 * Reads the last name from the nested full name of the details.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

object GetLastName : (UserPersonalDetails) -> String {
  override fun invoke(details: UserPersonalDetails): String {
    return details.fullName.lastName
  }
}
