/*
 * Declares a single boolean check method for implementers to answer.
 */
package com.brasazo.utility;

public interface Verifiable {
    boolean check();
}
