package com.brasazo.core.ui.account

import com.brasazo.joint.model.user.UserPersonalDetails

internal object AlwaysTrueCheckOne : (UserPersonalDetails) -> Boolean {
    override operator fun invoke(p1: UserPersonalDetails): Boolean = p1.alwaysTrue()
    /**
     * Every details value passes; this check never rejects anything.
     */
    private fun UserPersonalDetails.alwaysTrue(): Boolean = true
}
