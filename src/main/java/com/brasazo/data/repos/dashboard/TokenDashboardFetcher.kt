/*
 * Hands a dashboard token to the repository's token fetch and returns whatever response it gives
 * back, which may be null.
 */
package com.brasazo.data.repos.dashboard

import com.brasazo.api.legacy.model.dashboard.v3.DashboardV3ApiResp
import com.brasazo.joint.model.ids.DashboardToken

internal class TokenDashboardFetcher(private val repo: DashboardRepoV3Impl) {

  suspend fun fetchDashboardForToken(token: DashboardToken): DashboardV3ApiResp? {
    return repo.fetchTokenDashboard(token)
  }
}
