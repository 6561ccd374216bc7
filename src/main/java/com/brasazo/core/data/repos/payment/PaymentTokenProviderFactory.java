/*
 * Declares a suspending factory that yields a token provider for one of two accounts.
 */
package com.brasazo.core.data.repos.payment;

import kotlin.coroutines.Continuation;

public interface PaymentTokenProviderFactory {

    enum Account {
        PAYMENTS, REIMBURSEMENT
    }

    Object createTokenProvider(Account account, Continuation<? super PaymentTokenProvider> continuation);
}
