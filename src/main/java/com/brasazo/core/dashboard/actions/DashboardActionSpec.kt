/*
 * Immutable value for one dashboard action: its type, optional URI, parcelable parameters and
 * navigation targets, plus follow-up behavior that defaults to none.
 */
package com.brasazo.core.dashboard.actions

import android.os.Parcelable
import com.brasazo.core.dashboard.model.DashboardItem
import com.brasazo.core.navigation.NavInstance
import com.brasazo.core.navigation.NavVector

data class DashboardActionSpec(
  override val actionType: ActionType,
  val afterActionBehavior: AfterActionBehavior = AfterActionBehavior.NONE,
  override val uri: String? = null,
  override val parameters: Parcelable? = null,
  override val navVector: NavVector? = null,
  override val navInstance: NavInstance? = null
) : DashboardItem
