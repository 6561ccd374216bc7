/*
 * Static setters that store a ViewModelProvider.Factory and a PharmacyRepo in a
 * PharmacyListFragment's fields. The two calls are independent and may run in either order.
 */
package com.brasazo.core.appointments.pharmacy;

import androidx.lifecycle.ViewModelProvider;

import com.brasazo.core.data.repos.pharmacy.PharmacyRepo;

public final class PharmacyListFragmentInjector {
  public static final void setViewModelFactory(PharmacyListFragment fragment,
      ViewModelProvider.Factory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }

  public static final void setPharmacyRepo(PharmacyListFragment fragment,
      PharmacyRepo pharmacyRepo) {
    fragment.pharmacyRepo = pharmacyRepo;
  }
}
