/*
 * Returns the details' location field as the user's State, which may be null.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.metadata.State
import com.brasazo.joint.model.user.UserPersonalDetails

object GetState : (UserPersonalDetails) -> State? {
  override fun invoke(details: UserPersonalDetails): State? {
    return details.location
  }
}
