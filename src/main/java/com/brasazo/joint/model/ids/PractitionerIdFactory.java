/*
 * Static helper that wraps a raw long in a new PractitionerId.
 */
package com.brasazo.joint.model.ids;

public final class PractitionerIdFactory {
    public static final PractitionerId fromLong(long value) {
        return new PractitionerId(value);
    }
}
