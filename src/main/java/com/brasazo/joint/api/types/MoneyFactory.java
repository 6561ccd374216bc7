package com.brasazo.joint.api.types;

public final class MoneyFactory {
    /**
     * The int is sign-extended, so -1 becomes -1L before reaching FlexibleULong.
     */
    public static final FlexibleULong fromInt(int value) {
        return new FlexibleULong((long) value);
    }

    public static final FlexibleULong fromLong(long value) {
        return new FlexibleULong(value);
    }
}
