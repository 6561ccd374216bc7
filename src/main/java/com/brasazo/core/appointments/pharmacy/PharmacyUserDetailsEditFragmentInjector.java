/*
 * Static setters that assign a ViewModelProvider.Factory and a PhoneNumberFormatterLib to the
 * fields of a PharmacyUserDetailsEditFragment. Each writes only its own field, so the order of the
 * calls does not matter.
 */
package com.brasazo.core.appointments.pharmacy;

import androidx.lifecycle.ViewModelProvider;

import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib;

public final class PharmacyUserDetailsEditFragmentInjector {
  public static final void setViewModelFactory(PharmacyUserDetailsEditFragment fragment,
      ViewModelProvider.Factory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }

  public static final void setPhoneNumberFormatter(PharmacyUserDetailsEditFragment fragment,
      PhoneNumberFormatterLib phoneNumberFormatter) {
    fragment.phoneNumberFormatter = phoneNumberFormatter;
  }
}
