/*
 * For each emitted activity type, refreshes the stored user token from the current token and that
 * type, then waits two seconds.
 */
package com.brasazo.core.data.repos.credentials

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class UserIdUpdateCollector(
  private val outer: UserIdUpdateJob
) : FlowCollector<UserActivityType> {

  override suspend fun emit(value: UserActivityType) {
    val type = value
    outer.repo.getPrefsOf().refreshUserToken(
      outer.repo.getPrefsOf().currentUserToken(), type)
    // collect awaits emit, so this pause spaces out successive refreshes.
    delay(2_000)
  }

}
