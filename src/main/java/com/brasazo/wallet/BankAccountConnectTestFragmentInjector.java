package com.brasazo.wallet;

import com.brasazo.core.data.repos.payment.PaymentRepo;

/**
 * Writes the payment repo straight into the fragment's field; null is stored as given.
 */
public final class BankAccountConnectTestFragmentInjector {
  public static void injectPaymentRepo(BankAccountConnectTestFragment instance, PaymentRepo paymentRepo) {
    instance.paymentRepo = paymentRepo;
  }
}
