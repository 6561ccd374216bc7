/*
 * A single method that maps a DashboardItem to the ContextualAction for it.
 */
package com.brasazo.core.dashboard.actions;

import com.brasazo.core.dashboard.model.DashboardItem;

public interface ContextualActionFactory {
  ContextualAction createAction(DashboardItem item);
}
