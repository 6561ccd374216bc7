/*
 * Static setters that put a ViewModelProvider.Factory and a PhoneNumberFormatterLib into the
 * matching fields of a PharmacyDetailsFragment. Each only assigns its own field, so either may run
 * first.
 */
package com.brasazo.core.appointments.pharmacy;

import androidx.lifecycle.ViewModelProvider;

import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib;

public final class PharmacyDetailsFragmentInjector {
  public static final void setViewModelFactory(PharmacyDetailsFragment fragment,
      ViewModelProvider.Factory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }

  public static final void setPhoneNumberFormatter(PharmacyDetailsFragment fragment,
      PhoneNumberFormatterLib phoneNumberFormatter) {
    fragment.phoneNumberFormatter = phoneNumberFormatter;
  }
}
