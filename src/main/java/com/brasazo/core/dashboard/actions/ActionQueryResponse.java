/*
 * A two-value answer, YES or NO, passed to ContextualAction.run.
 */
package com.brasazo.core.dashboard.actions;

public enum ActionQueryResponse {
   YES, NO;
}
