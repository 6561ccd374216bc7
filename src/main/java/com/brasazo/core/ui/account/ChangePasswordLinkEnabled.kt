/*
 * Reports the change-password link as enabled for any personal details, returning true without
 * looking at them.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

internal object ChangePasswordLinkEnabled : (UserPersonalDetails) -> Boolean {
    override operator fun invoke(details: UserPersonalDetails): Boolean = details.alwaysTrue()
    private fun UserPersonalDetails.alwaysTrue(): Boolean = true
}
