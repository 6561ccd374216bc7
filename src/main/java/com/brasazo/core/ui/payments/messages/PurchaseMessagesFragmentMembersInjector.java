/*
 * Sets the payment repository on a PurchaseMessagesFragment by writing its field directly, with no
 * checks.
 */
package com.brasazo.core.ui.payments.messages;

import com.brasazo.core.data.repos.payment.PaymentRepo;

public final class PurchaseMessagesFragmentMembersInjector {
  public static void setPaymentRepo(PurchaseMessagesFragment instance, PaymentRepo paymentRepo) {
    instance.paymentRepo = paymentRepo;
  }
}
