/*
 * Forwards the Unit argument to the repository's no-token dashboard fetch and returns its response
 * unchanged.
 */
package com.brasazo.data.repos.dashboard

import com.brasazo.api.legacy.model.dashboard.v3.DashboardV3ApiResp

internal class NoTokenDashboardFetcher(private val repo: DashboardRepoV3Impl) {

  suspend fun fetchDashboardWithoutToken(unit: Unit): DashboardV3ApiResp? {
    return repo.fetchNoTokenDashboard(unit)
  }
}
