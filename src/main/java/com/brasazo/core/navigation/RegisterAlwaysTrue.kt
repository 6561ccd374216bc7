/*
 * Returns true whatever the user or parameter map, nulls included.
 */
package com.brasazo.core.navigation

import com.brasazo.joint.model.user.UserSummary

private object RegisterAlwaysTrue : (UserSummary?, Map<String, String>?) -> Boolean {
  override fun invoke(user: UserSummary?, args: Map<String, String>?) = true
}
