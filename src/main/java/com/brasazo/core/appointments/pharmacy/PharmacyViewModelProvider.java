/*
 * Builds PharmacyViewModel objects from six providers. The constructor only stores the providers;
 * get pulls one value from each and passes them to newInstance, which calls the PharmacyViewModel
 * constructor. create is a static path to the same constructor. Whether get yields a fresh or a
 * shared dependency depends on each Provider, not on this class.
 */
package com.brasazo.core.appointments.pharmacy;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

import com.brasazo.core.data.repos.appointments.AppointmentRepo;
import com.brasazo.core.data.repos.booking.BookingRepo;
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class PharmacyViewModelProvider implements Factory<PharmacyViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppointmentRepo> appointmentRepoProvider;

  private final Provider<UserRepo> userRepoProvider;

  private final Provider<BookingRepo> bookingRepoProvider;

  private final Provider<PractitionerRepo> practitionerRepoProvider;

  /**
   * Supplies the MavenMetadataRepo that becomes the last constructor argument.
   */
  private final Provider<MavenMetadataRepo> metadataRepoProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get runs.
   */
  public PharmacyViewModelProvider(Provider<Application> applicationProvider,
      Provider<AppointmentRepo> appointmentRepoProvider, Provider<UserRepo> userRepoProvider,
      Provider<BookingRepo> bookingRepoProvider, Provider<PractitionerRepo> practitionerRepoProvider,
      Provider<MavenMetadataRepo> metadataRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.appointmentRepoProvider = appointmentRepoProvider;
    this.userRepoProvider = userRepoProvider;
    this.bookingRepoProvider = bookingRepoProvider;
    this.practitionerRepoProvider = practitionerRepoProvider;
    this.metadataRepoProvider = metadataRepoProvider;
  }

  /**
   * Each call asks every provider again, in the order application, appointment, user, booking,
   * practitioner, metadata. If a provider throws, that exception propagates and no view model is
   * built.
   */
  @Override
  public PharmacyViewModel get() {
    return newInstance(applicationProvider.get(), appointmentRepoProvider.get(), userRepoProvider.get(), bookingRepoProvider.get(), practitionerRepoProvider.get(), metadataRepoProvider.get());
  }

  /**
   * Returns a new wrapper around the given providers. It does not call them, so an invalid
   * provider only fails later, inside get.
   */
  public static PharmacyViewModelProvider create(Provider<Application> applicationProvider,
      Provider<AppointmentRepo> appointmentRepoProvider, Provider<UserRepo> userRepoProvider,
      Provider<BookingRepo> bookingRepoProvider, Provider<PractitionerRepo> practitionerRepoProvider,
      Provider<MavenMetadataRepo> metadataRepoProvider) {
    return new PharmacyViewModelProvider(applicationProvider, appointmentRepoProvider, userRepoProvider, bookingRepoProvider, practitionerRepoProvider, metadataRepoProvider);
  }

  /**
   * Builds a PharmacyViewModel directly from ready instances with no Provider involved. The
   * parameters map one to one, in the same order, onto the PharmacyViewModel constructor.
   */
  public static PharmacyViewModel newInstance(Application application,
      AppointmentRepo appointmentRepo, UserRepo userRepo, BookingRepo bookingRepo,
      PractitionerRepo practitionerRepo, MavenMetadataRepo metadataRepo) {
    return new PharmacyViewModel(application, appointmentRepo, userRepo, bookingRepo, practitionerRepo, metadataRepo);
  }
}
