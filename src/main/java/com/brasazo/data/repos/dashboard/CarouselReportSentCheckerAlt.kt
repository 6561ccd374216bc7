/*
 * Does the same lookup as CarouselReportSentChecker: it hands the report to the repository's cache
 * check and returns that time unchanged.
 */
package com.brasazo.data.repos.dashboard

import com.brasazo.core.data.repos.dashboard.DashboardRepoV3Impl
import com.brasazo.joint.model.dashboard.CarouselSelectionReport
import com.soywiz.klock.DateTime

internal class CarouselReportSentCheckerAlt(private val repo: DashboardRepoV3Impl) {

  fun checkCarouselSelectionReport(report: CarouselSelectionReport): DateTime? {
    return repo.getCachedSelection(report)
  }
}
