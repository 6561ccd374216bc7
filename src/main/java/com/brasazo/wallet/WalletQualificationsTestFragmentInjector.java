package com.brasazo.wallet;

import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.repos.wallet.WalletRepository;

/**
 * Static setters that write straight into the fragment's fields; null is stored as given.
 */
public final class WalletQualificationsTestFragmentInjector {
  public static void injectUserRepo(WalletQualificationsTestFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }

  public static void injectWalletRepo(WalletQualificationsTestFragment instance,
      WalletRepository walletRepo) {
    instance.walletRepo = walletRepo;
  }
}
