/*
 * Four states an entry field can be in, emitted by getFieldStateSource.
 */
package com.brasazo.profile.misc.creditcard.view;

public enum EntryFieldState {
    EMPTY,
    INCOMPLETE,
    VALID,
    ERROR
}
