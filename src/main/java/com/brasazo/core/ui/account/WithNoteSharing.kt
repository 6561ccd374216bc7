/*
 * Builds a copy of the details where only the notes-sharing opt-in is set to the given value,
 * leaving the original object unchanged.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

internal object WithNoteSharing : (UserPersonalDetails, Boolean) -> UserPersonalDetails {
    override operator fun invoke(receiver: UserPersonalDetails, enabled: Boolean): UserPersonalDetails =
        receiver.copy(optedInNotesSharing = enabled)
}
