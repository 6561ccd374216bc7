/*
 * Returns true for any user and parameter map, nulls included; neither argument is read.
 */
package com.brasazo.core.navigation

import com.brasazo.joint.model.user.UserSummary

private object OnboardingAlwaysTrue : (UserSummary?, Map<String, String>?) -> Boolean {
  override fun invoke(user: UserSummary?, params: Map<String, String>?) = true
}
