package com.brasazo.core.ui.account

import com.brasazo.joint.model.metadata.State
import com.brasazo.joint.model.user.UserPersonalDetails

/**
 * Keeps location and address in step; with no address, address stays null rather than being
 * created.
 */
object SetState : (UserPersonalDetails, State) -> UserPersonalDetails {
  override fun invoke(
    details: UserPersonalDetails,
    state: State
  ): UserPersonalDetails {
    // The address, if present, takes over the abbreviation of the chosen state
    return details.copy(
        location = state,
        address = details.address?.copy(state = state.abbreviation)
    )
  }
}
