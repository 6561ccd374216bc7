/*
 * Binds a TextView to an optional action: with one it is shown, enabled and, on tap, runs the
 * optional callback before dispatching the action; without one it is set to GONE.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import android.widget.TextView
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.ActionSpec
import unnamed.Logger2

/**
 * Bind a TextView to an action, hiding or showing if applicable
 */
fun TextView.wireUpActionOrHide(
  action: ActionSpec?,
  itemContext: DashboardItemContext,
  beforeAction: ((DashboardItemContext) -> Unit)? = null
) {
  if (action != null) {
    setVisibility(View.VISIBLE)
    // A null or blank label keeps the text already set on the view.
    action.label?.let { if (it.isNotBlank()) text = it }
    setOnClickListener {
      Logger2.e("Executing action: ${action}")
      beforeAction?.let { beforeAction.invoke(itemContext) }
      itemContext.dispatchAction(action)
    }
    setEnabled(true)
    return
  } else {
    setVisibility(View.GONE)
  }
}
