/*
 * Dagger factory for AppointmentRepoImplK that keeps seven providers. Each get() resolves all of
 * them and forwards the results positionally through newInstance to the constructor, so every call
 * yields a new repository. create and the constructor only store providers, deferring resolution
 * until get(). newInstance also serves callers that already have the seven instances.
 */
package com.brasazo.core.data.repos.appointments;

import android.app.Application;

import com.brasazo.core.api.ApiServiceFactory;
import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import unnamed.BusinessRules;
import dagger.internal.Factory;

public final class AppointmentRepoImplKFactory implements Factory<AppointmentRepoImplK> {
  private final Provider<Application> applicationProvider;

  private final Provider<ApiServiceFactory> apiProvider;

  private final Provider<ApiConverterK> apiConverterProvider;

  private final Provider<UserRepo> userRepoProvider;

  private final Provider<PractitionerRepo> practitionersRepoProvider;

  private final Provider<AppStorage> storageProvider;

  /**
   * The BusinessRules provider is stored under this name and passed last, as the seventh
   * constructor argument.
   */
  private final Provider<BusinessRules> dispatchersProvider;

  public AppointmentRepoImplKFactory(Provider<Application> applicationProvider, Provider<ApiServiceFactory> apiProvider, Provider<ApiConverterK> apiConverterProvider, Provider<UserRepo> userRepoProvider, Provider<PractitionerRepo> practitionersRepoProvider, Provider<AppStorage> storageProvider, Provider<BusinessRules> dispatchersProvider) {
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.apiConverterProvider = apiConverterProvider;
    this.userRepoProvider = userRepoProvider;
    this.practitionersRepoProvider = practitionersRepoProvider;
    this.storageProvider = storageProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public AppointmentRepoImplK get() {
    // Resolution happens in field declaration order; a provider that throws aborts construction
    // before the AppointmentRepoImplK constructor runs.
    return newInstance(applicationProvider.get(), apiProvider.get(), apiConverterProvider.get(), userRepoProvider.get(), practitionersRepoProvider.get(), storageProvider.get(), dispatchersProvider.get());
  }

  /**
   * Parameter order mirrors the constructor; create does no validation, so a null provider
   * surfaces only when get() calls it.
   */
  public static AppointmentRepoImplKFactory create(Provider<Application> applicationProvider, Provider<ApiServiceFactory> apiProvider, Provider<ApiConverterK> apiConverterProvider, Provider<UserRepo> userRepoProvider, Provider<PractitionerRepo> practitionersRepoProvider, Provider<AppStorage> storageProvider, Provider<BusinessRules> dispatchersProvider) {
    return new AppointmentRepoImplKFactory(applicationProvider, apiProvider, apiConverterProvider, userRepoProvider, practitionersRepoProvider, storageProvider, dispatchersProvider);
  }

  /**
   * Arguments go to AppointmentRepoImplK unchanged and in the same order; adding a dependency
   * means updating the fields, the constructor, create, get and this method together.
   */
  public static AppointmentRepoImplK newInstance(Application application, ApiServiceFactory api, ApiConverterK apiConverter, UserRepo userRepo, PractitionerRepo practitionersRepo, AppStorage storage, BusinessRules dispatchers) {
    return new AppointmentRepoImplK(application, api, apiConverter, userRepo, practitionersRepo, storage, dispatchers);
  }
}
