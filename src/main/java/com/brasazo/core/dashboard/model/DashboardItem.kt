package com.brasazo.core.dashboard.model

import android.os.Parcelable
import com.brasazo.core.dashboard.actions.ActionType
import com.brasazo.core.navigation.NavInstance
import com.brasazo.core.navigation.NavVector

interface DashboardItem {

  val actionType: ActionType?

  val uri: String?

  val navVector: NavVector?

  /**
   * Defaults to null, so callers must handle a missing nav instance.
   */
  val navInstance: NavInstance?
    get() = null

  val parameters: Parcelable?

}
