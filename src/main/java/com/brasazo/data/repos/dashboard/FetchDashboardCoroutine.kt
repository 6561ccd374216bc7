/*
 * Picks one dashboard request in a fixed order of preference: the token dashboard first, then the
 * current appointment item's dashboard, then the general dashboard, either refreshed or plain. The
 * unified-chip flag from config is read once and passed to whichever request runs.
 */
package com.brasazo.data.repos.dashboard

import appointments.Appointment
import com.brasazo.api.legacy.model.dashboard.v3.DashboardV3ApiResp
import com.brasazo.joint.model.ids.DashboardToken
import extensions.toNullableBoolean

internal class FetchDashboardCoroutine(
  private val appointmentId: Appointment,
  private val repo: DashboardRepoV3Impl,
  private val token: DashboardToken?,
  private val forceRefresh: Boolean,
) {

  suspend operator fun invoke(): DashboardV3ApiResp? {
    val apptId = appointmentId.currentItem()?.id()
    val useUnifiedChip = repo.mavenConfig.useUnifiedChip().toNullableBoolean()

    // The token request also needs a current item id, so a token with no id falls through, as does
    // a null token response.
    if (token != null) {
      val service = repo.transactionService
      val response =
        apptId?.let { service.getTokenDashboard(it.toInt(), token.value, useUnifiedChip) }
      if (response != null) {
        return response
      }
    }

    // No token dashboard available: fall back to the id-based or general dashboard
    if (apptId != null) {
      val service = repo.transactionService
      return service.getCurrentItemDashboard(apptId.toInt(), useUnifiedChip)
    }
    val service = repo.transactionService
    if (forceRefresh) {
      return service.refreshDashboard(useUnifiedChip)
    } else {
      return service.getDashboard(useUnifiedChip)
    }
  }
}
