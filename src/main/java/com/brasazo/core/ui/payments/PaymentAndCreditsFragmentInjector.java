/*
 * Gives a PaymentAndCreditsFragment its PaymentRepo by setting the paymentRepo field directly;
 * repeated calls overwrite the previous repository.
 */
package com.brasazo.core.ui.payments;

import com.brasazo.core.data.repos.payment.PaymentRepo;

public final class PaymentAndCreditsFragmentInjector {
    public static void injectPaymentRepo(PaymentAndCreditsFragment paymentAndCreditsFragment, PaymentRepo paymentRepo) {
        paymentAndCreditsFragment.paymentRepo = paymentRepo;
    }
}
