/*
 * Assigns a PaymentRepo to the paymentRepo field of a ReferralCodeSubmitFragment; a null argument
 * is stored as is.
 */
package com.brasazo.core.ui.payments.creditcard;

import com.brasazo.core.data.repos.payment.PaymentRepo;

public final class ReferralCodeSubmitFragmentInjector {
    public static void injectPaymentRepo(ReferralCodeSubmitFragment referralCodeSubmitFragment, PaymentRepo paymentRepo) {
        referralCodeSubmitFragment.paymentRepo = paymentRepo;
    }
}
