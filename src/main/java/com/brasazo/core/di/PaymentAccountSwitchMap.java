/*
 * Maps each Account ordinal to a small case number, so a switch over Account can branch on an int.
 */
package com.brasazo.core.di;

import com.brasazo.core.data.repos.payment.PaymentTokenProviderFactory;

// Switch indices for the PaymentTokenProviderFactory.Account values.
public final class PaymentAccountSwitchMap {
    /**
     * The array is sized to the count of Account values, and any constant other than PAYMENTS and
     * REIMBURSEMENT keeps the default 0.
     */
    public static final int[] $SwitchMap$com$brasazo$core$data$repos$payment$PaymentTokenProviderFactory$Account = new int[PaymentTokenProviderFactory.Account.values().length];

    static {
        $SwitchMap$com$brasazo$core$data$repos$payment$PaymentTokenProviderFactory$Account[PaymentTokenProviderFactory.Account.PAYMENTS.ordinal()] = 1;
        $SwitchMap$com$brasazo$core$data$repos$payment$PaymentTokenProviderFactory$Account[PaymentTokenProviderFactory.Account.REIMBURSEMENT.ordinal()] = 2;
    }
}
