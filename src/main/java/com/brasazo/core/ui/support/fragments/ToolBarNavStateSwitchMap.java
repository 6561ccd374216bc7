/*
 * Maps ToolBarNavState ordinals for the fragments package: UP_AFFORDANCE reads 1, CANCEL reads 2,
 * and any other constant reads 0.
 */
package com.brasazo.core.ui.support.fragments;

import com.brasazo.core.ui.support.decor.ToolBarNavState;

public final class ToolBarNavStateSwitchMap {
  public static final int[] $SwitchMap$com$brasazo$core$ui$support$decor$ToolBarNavState = new int[ToolBarNavState.values().length];

  static {
    $SwitchMap$com$brasazo$core$ui$support$decor$ToolBarNavState[ToolBarNavState.UP_AFFORDANCE.ordinal()] = 1;
    $SwitchMap$com$brasazo$core$ui$support$decor$ToolBarNavState[ToolBarNavState.CANCEL.ordinal()] = 2;
  }
}
