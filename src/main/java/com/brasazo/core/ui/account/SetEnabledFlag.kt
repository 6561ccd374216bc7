/*
 * Records an enabled flag on the fragment's view model and returns the very same details object,
 * leaving its fields as they were.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

internal class SetEnabledFlag(private val fragment: AccountSettingsFragment) : (UserPersonalDetails, Boolean?) -> UserPersonalDetails {
    override operator fun invoke(receiver: UserPersonalDetails, enabled: Boolean?): UserPersonalDetails =
        receiver.applyEnabledFlag(enabled)
    private fun UserPersonalDetails.applyEnabledFlag(enabled: Boolean?): UserPersonalDetails {
        return this.also {
            this@SetEnabledFlag.fragment.viewModel.updateEnabled(
                enabled == true
            )
        }
    }
}
