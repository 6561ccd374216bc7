/*
 * Reads the notes-sharing opt-in flag from a member's details as a plain boolean, the value the
 * switch shows.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

internal object NoteSharingOptIn : (UserPersonalDetails) -> Boolean {
    override operator fun invoke(details: UserPersonalDetails): Boolean = details.optedIn
    /**
     * The switch shows the notes-sharing opt-in flag.
     */
    private val UserPersonalDetails.optedIn: Boolean get() = optedInNotesSharing
}
