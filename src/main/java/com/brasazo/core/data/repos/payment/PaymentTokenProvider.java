package com.brasazo.core.data.repos.payment;

import com.brasazo.core.data.repos.payment.model.BankAccountToken;
import com.brasazo.core.data.repos.payment.model.CreditCard;
import com.brasazo.core.data.repos.payment.model.PaymentMethod;
import com.brasazo.core.data.repos.payment.model.StripeBankAccount;

import kotlin.coroutines.Continuation;

public interface PaymentTokenProvider {
    /**
     * Turns card details into a PaymentMethod by suspending; refreshToken likewise yields a
     * BankAccountToken for a given bank account.
     */
    Object exchangeToken(CreditCard creditCard, Continuation<? super PaymentMethod> continuation);

    Object refreshToken(StripeBankAccount stripeBankAccount, Continuation<? super BankAccountToken> continuation);
}
