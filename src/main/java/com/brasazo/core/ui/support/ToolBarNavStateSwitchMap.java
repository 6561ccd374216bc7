/*
 * Maps each ToolBarNavState ordinal to a case number, UP_AFFORDANCE to 1 and CANCEL to 2. The
 * array is sized from values(), and any other constant reads 0.
 */
package com.brasazo.core.ui.support;

import com.brasazo.core.ui.support.decor.ToolBarNavState;

public final class ToolBarNavStateSwitchMap {
  public static final int[] $SwitchMap$com$brasazo$core$ui$support$decor$ToolBarNavState = new int[ToolBarNavState.values().length];

  static {
    $SwitchMap$com$brasazo$core$ui$support$decor$ToolBarNavState[ToolBarNavState.UP_AFFORDANCE.ordinal()] = 1;
    $SwitchMap$com$brasazo$core$ui$support$decor$ToolBarNavState[ToolBarNavState.CANCEL.ordinal()] = 2;
  }
}
