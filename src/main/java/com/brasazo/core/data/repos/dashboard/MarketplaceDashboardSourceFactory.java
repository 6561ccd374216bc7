/*
 * Supplies MarketplaceDashboardSource objects to Dagger's dependency graph from providers for the
 * application, user repository, appointment repository and MavenMetadataRepo. get resolves all
 * four on each call and passes them through newInstance to the constructor, so every call builds a
 * new source. Because a Dagger Factory is a Provider, this factory can serve the marketplace
 * source provider that DashboardRepoV3ImplFactory takes.
 */
package com.brasazo.core.data.repos.dashboard;

import android.app.Application;

import com.brasazo.core.data.repos.appointments.AppointmentRepo;
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo;
import com.brasazo.core.data.repos.user.UserRepo;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MarketplaceDashboardSourceFactory implements Factory<MarketplaceDashboardSource> {
  private final Provider<Application> application;

  private final Provider<UserRepo> userRepo;

  private final Provider<AppointmentRepo> appointmentsRepo;

  private final Provider<MavenMetadataRepo> metadataRepo;

  public MarketplaceDashboardSourceFactory(Provider<Application> application,
      Provider<UserRepo> userRepo, Provider<AppointmentRepo> appointmentsRepo,
      Provider<MavenMetadataRepo> metadataRepo) {
    this.application = application;
    this.userRepo = userRepo;
    this.appointmentsRepo = appointmentsRepo;
    this.metadataRepo = metadataRepo;
  }

  @Override
  public MarketplaceDashboardSource get() {
    // The providers are asked in argument order, application first and metadata repository last,
    // and their values go to the constructor exactly as returned.
    return newInstance(application.get(), userRepo.get(), appointmentsRepo.get(), metadataRepo.get());
  }

  public static MarketplaceDashboardSourceFactory create(Provider<Application> application,
      Provider<UserRepo> userRepo, Provider<AppointmentRepo> appointmentsRepo,
      Provider<MavenMetadataRepo> metadataRepo) {
    return new MarketplaceDashboardSourceFactory(application, userRepo, appointmentsRepo, metadataRepo);
  }

  public static MarketplaceDashboardSource newInstance(Application application, UserRepo userRepo,
      AppointmentRepo appointmentsRepo, MavenMetadataRepo metadataRepo) {
    return new MarketplaceDashboardSource(application, userRepo, appointmentsRepo, metadataRepo);
  }
}
