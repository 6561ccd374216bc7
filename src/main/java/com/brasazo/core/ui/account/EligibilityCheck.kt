package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

internal object EligibilityCheck : (UserPersonalDetails) -> Boolean {
    override operator fun invoke(p1: UserPersonalDetails): Boolean = p1.canEdit
    /**
     * Editability here depends only on the notes-sharing opt-in flag.
     */
    private val UserPersonalDetails.canEdit: Boolean get() = optedInNotesSharing
}
