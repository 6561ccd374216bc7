package com.brasazo.core.navigation

import com.brasazo.joint.model.user.UserSummary

/**
 * Returns true when there is a user logged into the app.
 */
private object NavVectorHasUser : (UserSummary?, Map<String, String>?) -> Boolean {
  /**
   * The args map is ignored; only whether a user exists matters.
   */
  override fun invoke(user: UserSummary?, args: Map<String, String>?) = user != null
}
