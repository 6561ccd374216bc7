/*
 * Static helper that wraps a raw long in a new ProductId.
 */
package com.brasazo.joint.model.ids;

public final class ProductIdFactory {
    public static final ProductId fromLong(long value) {
        return new ProductId(value);
    }
}
