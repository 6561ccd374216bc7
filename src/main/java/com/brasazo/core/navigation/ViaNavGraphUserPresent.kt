package com.brasazo.core.navigation

import com.brasazo.joint.model.user.UserSummary

/**
 * Simple lambda to determine if a user is logged in or not
 */

internal object ViaNavGraphUserPresent : (UserSummary?, Map<String,String>?) -> Boolean {
    /**
     * Deep-link parameters are ignored, and any non-null summary counts as present.
     */
    override operator fun invoke (summary: UserSummary?, deepLinkInputParams: Map<String,String>?): Boolean =
            summary != null
}
