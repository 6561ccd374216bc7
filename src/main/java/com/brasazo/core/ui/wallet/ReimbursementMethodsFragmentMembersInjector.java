/*
 * Writes the payment and user repositories into a ReimbursementMethodsFragment. Each setter
 * assigns one field, so the two are independent of each other.
 */
package com.brasazo.core.ui.wallet;

import com.brasazo.core.data.repos.payment.PaymentRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class ReimbursementMethodsFragmentMembersInjector {
  public static void setPaymentRepo(ReimbursementMethodsFragment instance,
      PaymentRepo paymentRepo) {
    instance.paymentRepo = paymentRepo;
  }

  public static void setUserRepo(ReimbursementMethodsFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
