/*
 * Fetches the dashboard for the appointment's first item, using the config's unified-chip flag,
 * and returns null without any request when there is no first item or its id is null.
 */
package com.brasazo.data.repos.dashboard

import appointments.Appointment
import com.brasazo.api.legacy.model.dashboard.v3.DashboardV3ApiResp
import extensions.toNullableBoolean

internal class FetchDashboardWithIdCoroutine(private val appointmentId: Appointment, private val repo: DashboardRepoV3Impl) {

  suspend operator fun invoke(): DashboardV3ApiResp? {
    val appId = appointmentId.items().firstOrNull()?.id() ?: return null
    val service = repo.transactionService
    val useUnifiedChip = repo.mavenConfig.useUnifiedChip().toNullableBoolean()
    return service.getItemDashboard(appId, useUnifiedChip)
  }
}
