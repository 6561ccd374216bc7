/*
 * Reads the email address out of a user's personal details record.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

object GetEmailAddress : (UserPersonalDetails) -> String {
  override fun invoke(details: UserPersonalDetails): String {
    return details.emailAddress
  }
}
