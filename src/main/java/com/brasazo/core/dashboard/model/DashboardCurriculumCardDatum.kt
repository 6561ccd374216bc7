/*
 * Holds a dashboard card that carries a list of Curriculum values along with the shared
 * DashboardStyle ordering, category and card styling properties.
 */
package com.brasazo.core.dashboard.model

import com.brasazo.core.data.model.Curriculum

data class DashboardCurriculumCardDatum(
  override val dashboardId: String,
  override val order: Int,
  override val categories: Set<DashboardCategory>,
  override val title: String?,
  override val showAsCard: Boolean,
  override val backgroundColor: Int,
  val curriculums: List<Curriculum>
) : DashboardStyle
