/*
 * Writes the payment, user and wallet repositories into a WalletActiveHeaderFragment's fields.
 * Each setter assigns exactly one field with no checks, so any order works and the last call wins.
 */
package com.brasazo.core.ui.wallet;

import com.brasazo.core.data.repos.payment.PaymentRepo;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.repos.wallet.WalletRepository;

public final class WalletActiveHeaderFragmentMembersInjector {
  public static void setPaymentRepo(WalletActiveHeaderFragment instance, PaymentRepo paymentRepo) {
    instance.paymentRepo = paymentRepo;
  }

  public static void setUserRepo(WalletActiveHeaderFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }

  public static void setWalletRepo(WalletActiveHeaderFragment instance, WalletRepository walletRepo) {
    instance.walletRepo = walletRepo;
  }
}
