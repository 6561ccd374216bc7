/*
 * Fills the confirmation fragment's booking repo, React view manager and view model factory from
 * outside the fragment. The three setters are independent, so they can run in any order.
 */
package com.brasazo.booking.confirmation;

import androidx.lifecycle.ViewModelProvider;

import com.brasazo.android.parenting.react.ReactViewManager;
import com.brasazo.core.data.repos.booking.BookingRepo;

/**
 * Static setters that write straight into the fragment's fields; null is stored as given.
 */
public final class BookingConfirmationFragmentInjector {
  /**
   * A second call on the same instance replaces the value set before.
   */
  public static void injectBookingRepo(BookingConfirmationFragment instance, BookingRepo bookingRepo) {
    instance.bookingRepo = bookingRepo;
  }

  public static void injectReactBridge(BookingConfirmationFragment instance, ReactViewManager reactViewManager) {
    instance.reactViewManager = reactViewManager;
  }

  public static void injectViewModelFactory(BookingConfirmationFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
