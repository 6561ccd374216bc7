package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

internal class NoteSharingUpdate(private val fragment: AccountSettingsFragment) : (UserPersonalDetails, Boolean?) -> UserPersonalDetails {
    /**
     * A null value is passed through as is. WithNoteSharing itself accepts only non-null.
     */
    override operator fun invoke(receiver: UserPersonalDetails, enabled: Boolean?): UserPersonalDetails =
        fragment.applyFieldUpdate(receiver, enabled, WithNoteSharing)
}
