/*
 * Binds SetLastName to the fragment's updateUserField, so a nullable name and the current details
 * yield updated details.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

class LastNameUpdater(
  private val fragment: AccountSettingsFragment
) : (UserPersonalDetails, String?) -> UserPersonalDetails {
  override fun invoke(details: UserPersonalDetails, name: String?): UserPersonalDetails {
    return fragment.updateUserField(details, name, SetLastName)
  }
}
