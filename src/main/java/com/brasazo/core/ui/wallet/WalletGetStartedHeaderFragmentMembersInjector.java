/*
 * Writes the practitioner and wallet repositories into a WalletGetStartedHeaderFragment. Each
 * setter assigns a single field directly, so calling one again replaces what it stored before.
 */
package com.brasazo.core.ui.wallet;

import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.wallet.WalletRepository;

public final class WalletGetStartedHeaderFragmentMembersInjector {
  public static void setPractitionerRepo(WalletGetStartedHeaderFragment instance,
      PractitionerRepo practitionerRepo) {
    instance.practitionerRepo = practitionerRepo;
  }

  public static void setWalletRepo(WalletGetStartedHeaderFragment instance,
      WalletRepository walletRepo) {
    instance.walletRepo = walletRepo;
  }
}
