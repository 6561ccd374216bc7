/*
 * Maps ErrorFragment.ErrorType ordinals to case numbers: CONTACT_SUPPORT to 1, APPLICATION_ERROR
 * to 2 and NO_NETWORK to 3. Sizing the array from values() keeps every ordinal in range, and any
 * unlisted type reads 0.
 */
package com.brasazo.core.ui.support.fragments;

public final class ErrorTypeSwitchMap {
  public static final int[] $SwitchMap$com$brasazo$core$ui$support$fragments$ErrorFragment$ErrorType = new int[ErrorFragment.ErrorType.values().length];

  static {
    $SwitchMap$com$brasazo$core$ui$support$fragments$ErrorFragment$ErrorType[ErrorFragment.ErrorType.CONTACT_SUPPORT.ordinal()] = 1;
    $SwitchMap$com$brasazo$core$ui$support$fragments$ErrorFragment$ErrorType[ErrorFragment.ErrorType.APPLICATION_ERROR.ordinal()] = 2;
    $SwitchMap$com$brasazo$core$ui$support$fragments$ErrorFragment$ErrorType[ErrorFragment.ErrorType.NO_NETWORK.ordinal()] = 3;
  }
}
