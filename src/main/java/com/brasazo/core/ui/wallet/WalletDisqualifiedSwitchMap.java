/*
 * Maps WalletEnrollmentState ordinals so that only DISQUALIFIED reads 1, while every other state
 * reads 0.
 */
package com.brasazo.core.ui.wallet;

import com.brasazo.joint.model.enums.WalletEnrollmentState;

public final class WalletDisqualifiedSwitchMap {
  public static final int[] $SwitchMap$com$brasazo$joint$model$enums$WalletEnrollmentState = new int[WalletEnrollmentState.values().length];

  static {
    $SwitchMap$com$brasazo$joint$model$enums$WalletEnrollmentState[WalletEnrollmentState.DISQUALIFIED.ordinal()] = 1;
  }
}
