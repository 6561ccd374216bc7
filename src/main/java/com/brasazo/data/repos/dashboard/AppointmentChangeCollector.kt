/*
 * Reacts to every provider value the collected flow emits, null included, by logging and asking
 * the dashboard repository to invalidate.
 */
package com.brasazo.data.repos.dashboard

import kotlinx.coroutines.flow.FlowCollector
import providers.ProviderInfo
import timber.log.Timber

internal class AppointmentChangeCollector(private val repo: DashboardRepoV3Impl) : FlowCollector<ProviderInfo?> {

  override suspend fun emit(value: ProviderInfo?) {
    Timber.i("appointment change detected, invalidating")
    repo.invalidate()
  }
}
