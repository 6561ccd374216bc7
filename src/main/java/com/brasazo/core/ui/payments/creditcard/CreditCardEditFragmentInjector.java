/*
 * Sets the paymentRepo field of a CreditCardEditFragment to the supplied PaymentRepo, with no
 * validation of the argument.
 */
package com.brasazo.core.ui.payments.creditcard;

import com.brasazo.core.data.repos.payment.PaymentRepo;

public final class CreditCardEditFragmentInjector {
    public static void injectPaymentRepo(CreditCardEditFragment creditCardEditFragment, PaymentRepo paymentRepo) {
        creditCardEditFragment.paymentRepo = paymentRepo;
    }
}
