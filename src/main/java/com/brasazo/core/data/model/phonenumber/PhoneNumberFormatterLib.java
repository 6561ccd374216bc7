package com.brasazo.core.data.model.phonenumber;

import org.jetbrains.annotations.NotNull;

import unnamed.PhoneNumber;

/**
 * Formats, validates and parses phone numbers; every argument must be non-null.
 */
public interface PhoneNumberFormatterLib {

  CharSequence format(@NotNull PhoneNumber phoneNumber);

  boolean isValid(@NotNull CharSequence input);

  PhoneNumber parse(@NotNull CharSequence input);

}
