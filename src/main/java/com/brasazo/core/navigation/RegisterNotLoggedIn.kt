package com.brasazo.core.navigation

import com.brasazo.joint.model.user.UserSummary

/**
 * Returns true if no user is logged into the app.
 */
private object RegisterNotLoggedIn : (UserSummary?, Map<String, String>?) -> Boolean {
  /**
   * Exact complement of NavVectorHasUser; the arguments never affect the result.
   */
  override fun invoke(user: UserSummary?, args: Map<String, String>?) = user == null
}
