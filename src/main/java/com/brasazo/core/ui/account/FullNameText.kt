/*
 * Produces the display text for a user's full name by unwrapping the value held in the details'
 * fullName field.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

internal object FullNameText : (UserPersonalDetails) -> String {
    override operator fun invoke(details: UserPersonalDetails): String = details.displayFullName
    private val UserPersonalDetails.displayFullName: String
        get() = this.fullName.value
}
