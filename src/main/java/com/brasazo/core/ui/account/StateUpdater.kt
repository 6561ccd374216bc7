/*
 * Binds SetState to the fragment's updateUserField, so a nullable chosen State and the current
 * details produce the updated details it returns.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.metadata.State
import com.brasazo.joint.model.user.UserPersonalDetails

class StateUpdater(
  private val fragment: AccountSettingsFragment
) : (UserPersonalDetails, State?) -> UserPersonalDetails {
  override fun invoke(details: UserPersonalDetails, state: State?): UserPersonalDetails {
    return fragment.updateUserField(details, state, SetState)
  }
}
