/*
 * Supplies BookingRepoImplK objects to Dagger's dependency graph by holding one Provider per
 * constructor dependency and resolving them on demand. create wraps the five providers in a
 * factory, get pulls a current value from each and hands them to newInstance, and newInstance
 * calls the BookingRepoImplK constructor directly, so code that already holds the dependencies can
 * skip the providers. Nothing is cached here, so every get call yields a new repository.
 */
package com.brasazo.core.data.repos.booking;

import android.app.Application;

import com.brasazo.core.api.ApiServiceFactory;
import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.data.repos.appointments.AppointmentRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BookingRepoImplKFactory implements Factory<BookingRepoImplK> {
  private final Provider<Application> application;

  private final Provider<ApiServiceFactory> api;

  private final Provider<AppointmentRepo> appointmentsRepo;

  private final Provider<PractitionerRepo> practitionersRepo;

  private final Provider<ApiConverterK> apiConverter;

  public BookingRepoImplKFactory(Provider<Application> application,
      Provider<ApiServiceFactory> api, Provider<AppointmentRepo> appointmentsRepo,
      Provider<PractitionerRepo> practitionersRepo, Provider<ApiConverterK> apiConverter) {
    this.application = application;
    this.api = api;
    this.appointmentsRepo = appointmentsRepo;
    this.practitionersRepo = practitionersRepo;
    this.apiConverter = apiConverter;
  }

  @Override
  public BookingRepoImplK get() {
    // Java evaluates arguments left to right, so the providers are asked in this order, and
    // anything a provider builds is created before the dependencies after it.
    return newInstance(application.get(), api.get(), appointmentsRepo.get(), practitionersRepo.get(), apiConverter.get());
  }

  public static BookingRepoImplKFactory create(
      Provider<Application> application,
      Provider<ApiServiceFactory> api,
      Provider<AppointmentRepo> appointmentsRepo,
      Provider<PractitionerRepo> practitionersRepo,
      Provider<ApiConverterK> apiConverter) {
    return new BookingRepoImplKFactory(application, api, appointmentsRepo, practitionersRepo, apiConverter);
  }

  public static BookingRepoImplK newInstance(Application application, ApiServiceFactory api,
      AppointmentRepo appointmentsRepo, PractitionerRepo practitionersRepo,
      ApiConverterK apiConverter) {
    return new BookingRepoImplK(application, api, appointmentsRepo, practitionersRepo, apiConverter);
  }
}
