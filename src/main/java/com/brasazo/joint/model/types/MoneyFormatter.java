/*
 * Formats an amount in cents as a dollar string with grouped whole dollars and two-digit cents.
 */
package com.brasazo.joint.model.types;

import com.brasazo.joint.utility.extensions.NumberPaddingKt;

public final class MoneyFormatter {
    public static final CharSequence format(long amountCents) {
        return formatDollars(amountCents);
    }

    private static final CharSequence formatDollars(long amountCents) {
        // Dollars and cents come from the absolute values of amount/100 and amount%100, so -123456
        // yields 1234 and 56, with the minus placed after the dollar sign.
        return "$" + (amountCents < 0 ? "-" : "") + NumberPaddingKt.formatLong(Math.abs(amountCents / 100), 3, ',') + "." + NumberPaddingKt
                .padInt((int)Math.abs(amountCents % 100), 2, '0');
    }
}
