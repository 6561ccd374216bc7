/*
 * Decides whether personal details may be edited by reading the canEdit flag on the fragment's
 * view model, not any field of the details.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

internal class CanEditCheck(private val fragment: AccountSettingsFragment) : (UserPersonalDetails) -> Boolean {
    override operator fun invoke(details: UserPersonalDetails): Boolean = details.isEditable
    private val UserPersonalDetails.isEditable: Boolean
        get() = this@CanEditCheck.fragment.viewModel.canEdit
}
