/*
 * Maps WalletEnrollmentState ordinals: PENDING reads 1 and QUALIFIED reads 2. Every other state,
 * such as DISQUALIFIED, keeps the array's starting value of 0.
 */
package com.brasazo.core.ui.wallet;

import com.brasazo.joint.model.enums.WalletEnrollmentState;

public final class WalletEnrollmentStateSwitchMap {
  public static final int[] $SwitchMap$com$brasazo$joint$model$enums$WalletEnrollmentState = new int[WalletEnrollmentState.values().length];

  static {
    $SwitchMap$com$brasazo$joint$model$enums$WalletEnrollmentState[WalletEnrollmentState.PENDING.ordinal()] = 1;
    $SwitchMap$com$brasazo$joint$model$enums$WalletEnrollmentState[WalletEnrollmentState.QUALIFIED.ordinal()] = 2;
  }
}
