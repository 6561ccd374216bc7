package com.brasazo.core.appointments.pharmacy;

import androidx.lifecycle.g0;

import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib;

/**
 * Assigns the fragment's view model factory and phone number formatter fields without checking
 * either argument.
 */
public final class PharmacyDetailsFragmentInjector {
  public static final void setViewModelFactory(PharmacyDetailsFragment fragment,
      g0.b viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }

  public static final void setPhoneNumberFormatter(PharmacyDetailsFragment fragment,
      PhoneNumberFormatterLib phoneNumberFormatter) {
    fragment.phoneNumberFormatter = phoneNumberFormatter;
  }
}
