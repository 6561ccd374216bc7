/*
 * Reads the first name from the full name nested in the user's personal details.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

object GetFirstName : (UserPersonalDetails) -> String {
  override fun invoke(details: UserPersonalDetails): String {
    return details.fullName.firstName
  }
}
