/*
 * Supplies DashboardRepoV3Impl objects to Dagger's dependency graph from eight providers:
 * application, user repository, storage, converter, BusinessRules, a marketplace dashboard source,
 * a KotlinApiServiceFactory and the appointment repository. create stores the providers, get
 * resolves each once per call, and newInstance forwards the values to the constructor, so every
 * get yields a new repository. The marketplace source has its own dependencies, which are built
 * when its provider is resolved, so asking for a dashboard repository also pulls in whatever that
 * source needs.
 */
package com.brasazo.core.data.repos.dashboard;

import android.app.Application;

import com.brasazo.core.api.KotlinApiServiceFactory;
import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.data.repos.appointments.AppointmentRepo;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import unnamed.BusinessRules;
import dagger.internal.Factory;

public final class DashboardRepoV3ImplFactory implements Factory<DashboardRepoV3Impl> {
  private final Provider<Application> application;

  private final Provider<UserRepo> userRepo;

  private final Provider<AppStorage> storage;

  private final Provider<ApiConverterK> apiConverter;

  private final Provider<BusinessRules> rmRepo;

  /**
   * Resolving this provider may construct a MarketplaceDashboardSource, which itself takes user
   * and appointment repositories. The objects passed to it and those passed here come from their
   * own providers, so whether they are the same instances depends on how those are bound.
   */
  private final Provider<MarketplaceDashboardSource> marketplaceSource;

  private final Provider<KotlinApiServiceFactory> apiServiceFactory;

  private final Provider<AppointmentRepo> appointmentsRepo;

  public DashboardRepoV3ImplFactory(Provider<Application> application,
      Provider<UserRepo> userRepo, Provider<AppStorage> storage,
      Provider<ApiConverterK> apiConverter, Provider<BusinessRules> rmRepo,
      Provider<MarketplaceDashboardSource> marketplaceSource,
      Provider<KotlinApiServiceFactory> apiServiceFactory,
      Provider<AppointmentRepo> appointmentsRepo) {
    this.application = application;
    this.userRepo = userRepo;
    this.storage = storage;
    this.apiConverter = apiConverter;
    this.rmRepo = rmRepo;
    this.marketplaceSource = marketplaceSource;
    this.apiServiceFactory = apiServiceFactory;
    this.appointmentsRepo = appointmentsRepo;
  }

  @Override
  public DashboardRepoV3Impl get() {
    // The eight providers are asked left to right, and an exception from any of them aborts the
    // whole construction.
    return newInstance(application.get(), userRepo.get(), storage.get(), apiConverter.get(), rmRepo.get(), marketplaceSource.get(), apiServiceFactory.get(), appointmentsRepo.get());
  }

  public static DashboardRepoV3ImplFactory create(
      Provider<Application> application,
      Provider<UserRepo> userRepo,
      Provider<AppStorage> storage,
      Provider<ApiConverterK> apiConverter,
      Provider<BusinessRules> rmRepo,
      Provider<MarketplaceDashboardSource> marketplaceSource,
      Provider<KotlinApiServiceFactory> apiServiceFactory,
      Provider<AppointmentRepo> appointmentsRepo) {
    return new DashboardRepoV3ImplFactory(application, userRepo, storage, apiConverter, rmRepo, marketplaceSource, apiServiceFactory, appointmentsRepo);
  }

  public static DashboardRepoV3Impl newInstance(Application application, UserRepo userRepo,
      AppStorage storage, ApiConverterK apiConverter, BusinessRules rmRepo,
      MarketplaceDashboardSource marketplaceSource, KotlinApiServiceFactory apiServiceFactory,
      AppointmentRepo appointmentsRepo) {
    return new DashboardRepoV3Impl(application, userRepo, storage, apiConverter, rmRepo, marketplaceSource, apiServiceFactory, appointmentsRepo);
  }
}
