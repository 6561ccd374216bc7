/*
 * Collects the repo's activity flow with a UserIdUpdateCollector, suspending until the flow ends
 * or is cancelled.
 */
package com.brasazo.core.data.repos.credentials

import kotlinx.coroutines.CoroutineScope

internal class UserIdUpdateJob(val repo: CredentialsRepoImpl) {
  suspend operator fun CoroutineScope.invoke() {
    repo.getActivityFlowOf()
      .flow()
      .collect(UserIdUpdateCollector(this@UserIdUpdateJob))
  }
}
