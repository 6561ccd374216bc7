package com.brasazo.core.navigation

import com.brasazo.joint.model.user.UserSummary

/**
 * Returns true if a logged-in user's organization name differs from the
 * "org" argument.
 */
private object RegisterLoggedInWrongOrg: (UserSummary?, Map<String, String>?) -> Boolean {
  override fun invoke(user: UserSummary?, args: Map<String, String>?): Boolean {
    val userOrgName = user?.organization?.name
    // No user or no organization name yields false; a missing "org" argument yields true.
    return if (userOrgName != null) {
      userOrgName != args?.get("org")
    } else {
      false
    }
  }
}
