/*
 * Dagger-style factory for the booking view model. It stores one provider per constructor argument
 * and calls none of them until get(), so the factory can be built before any repo exists. The
 * constructor and create() build the same thing.
 */
package com.brasazo.booking;

import android.app.Application;

import com.brasazo.core.data.repos.booking.BookingRepo;
import com.brasazo.core.data.repos.payment.PaymentRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds a BookingViewModel from the application and the four repos it books with; every get()
 * reads the providers again and makes a new view model.
 */
public final class BookingViewModelProvider implements Factory<BookingViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<PractitionerRepo> practitionerRepoProvider;

  private final Provider<BookingRepo> bookingRepoProvider;

  private final Provider<UserRepo> userRepoProvider;

  private final Provider<PaymentRepo> paymentRepoProvider;

  /**
   * Only stores the providers. A provider that fails or returns null has no effect until get() is
   * called.
   */
  public BookingViewModelProvider(Provider<Application> applicationProvider,
      Provider<PractitionerRepo> practitionerRepoProvider, Provider<BookingRepo> bookingRepoProvider,
      Provider<UserRepo> userRepoProvider, Provider<PaymentRepo> paymentRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.practitionerRepoProvider = practitionerRepoProvider;
    this.bookingRepoProvider = bookingRepoProvider;
    this.userRepoProvider = userRepoProvider;
    this.paymentRepoProvider = paymentRepoProvider;
  }

  @Override
  public BookingViewModel get() {
    // Each provider is called once per get(), from left to right in the order application,
    // practitioner, booking, user, payment. An exception from one provider ends the call, and the
    // providers after it are not asked.
    return new BookingViewModel(applicationProvider.get(), practitionerRepoProvider.get(),
        bookingRepoProvider.get(), userRepoProvider.get(), paymentRepoProvider.get());
  }

  /**
   * Static twin of the constructor. Every call returns a new factory holding the same providers.
   */
  public static BookingViewModelProvider create(Provider<Application> applicationProvider,
      Provider<PractitionerRepo> practitionerRepoProvider, Provider<BookingRepo> bookingRepoProvider,
      Provider<UserRepo> userRepoProvider, Provider<PaymentRepo> paymentRepoProvider) {
    return new BookingViewModelProvider(applicationProvider, practitionerRepoProvider,
        bookingRepoProvider, userRepoProvider, paymentRepoProvider);
  }
}
