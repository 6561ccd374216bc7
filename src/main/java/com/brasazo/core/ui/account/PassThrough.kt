/*
 * Returns the given details unchanged, whatever boolean, null included, comes with them.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

internal object PassThrough : (UserPersonalDetails, Boolean?) -> UserPersonalDetails {
    override operator fun invoke(receiver: UserPersonalDetails, enabled: Boolean?): UserPersonalDetails =
        receiver
}
