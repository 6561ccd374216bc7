package com.brasazo.core.dashboard.model

interface DashboardStyle {
  val dashboardId: String
  val title: String?
  val order: Int
  val categories: Set<DashboardCategory>

  /** False draws the card flat: transparent background, no elevation. */
  val showAsCard: Boolean

  /**
   * Null means no background colour is given.
   */
  val backgroundColor: Int?

}
