/*
 * Writes the wallet repository straight into a WalletSurveyWebViewFragment's walletRepo field.
 */
package com.brasazo.core.ui.wallet;

import com.brasazo.core.data.repos.wallet.WalletRepository;

public final class WalletSurveyWebViewFragmentMembersInjector {
  public static void setWalletRepo(WalletSurveyWebViewFragment instance,
      WalletRepository walletRepo) {
    instance.walletRepo = walletRepo;
  }
}
