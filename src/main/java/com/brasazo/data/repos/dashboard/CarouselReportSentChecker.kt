/*
 * Asks the dashboard repository for the cached time stored for a carousel selection report,
 * passing the report and result through unchanged.
 */
package com.brasazo.data.repos.dashboard

import com.brasazo.core.data.repos.dashboard.DashboardRepoV3Impl
import com.brasazo.joint.model.dashboard.CarouselSelectionReport
import com.soywiz.klock.DateTime

internal class CarouselReportSentChecker(private val repo: DashboardRepoV3Impl) {

  fun checkCarouselSelectionReport(report: CarouselSelectionReport): DateTime? {
    return repo.getCachedSelection(report)
  }
}
