package com.brasazo.joint.model;

/**
 * The amount is a long count of cents, the unit MoneyFormatter.format expects.
 */
public interface Money2 {
    long getAmountCents();
}
