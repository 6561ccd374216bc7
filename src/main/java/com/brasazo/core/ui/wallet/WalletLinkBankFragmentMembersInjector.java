/*
 * Writes the metadata, payment and user repositories into a WalletLinkBankFragment. Each setter
 * assigns a single field with no checks, so the setters run in any order and a null argument is
 * stored as is.
 */
package com.brasazo.core.ui.wallet;

import com.brasazo.core.data.repos.payment.PaymentRepo;
import com.brasazo.core.data.repos.user.UserRepo;

import unnamed.MetadataRepo;

public final class WalletLinkBankFragmentMembersInjector {
  public static void setMetadataRepo(WalletLinkBankFragment instance, MetadataRepo metadataRepo) {
    instance.metadataRepo = metadataRepo;
  }

  public static void setPaymentRepo(WalletLinkBankFragment instance, PaymentRepo paymentRepo) {
    instance.paymentRepo = paymentRepo;
  }

  public static void setUserRepo(WalletLinkBankFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
