/*
 * Factory for the day/time filter view model. It holds one provider per constructor argument and
 * calls them only inside get(), so the factory can exist before the repos or the analytics tracker
 * do.
 */
package com.brasazo.booking.filter;

import android.app.Application;

import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.data.repos.booking.BookingRepo;
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds a DayTimeFilterViewModel from the application, the repos it searches and books with and
 * the analytics tracker; every get() reads the providers again and makes a new view model.
 */
public final class DayTimeFilterViewModelProvider implements Factory<DayTimeFilterViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<BookingRepo> bookingRepoProvider;

  private final Provider<PractitionerRepo> practitionerRepoProvider;

  private final Provider<UserRepo> userRepoProvider;

  private final Provider<MavenMetadataRepo> metadataRepoProvider;

  /**
   * The analytics tracker is the only dependency that is neither the application nor a repo.
   */
  private final Provider<AnalyticsEventSource> analyticsTrackerProvider;

  /**
   * Only stores the providers. Failures or nulls from them show up only in get().
   */
  public DayTimeFilterViewModelProvider(Provider<Application> applicationProvider,
      Provider<BookingRepo> bookingRepoProvider, Provider<PractitionerRepo> practitionerRepoProvider,
      Provider<UserRepo> userRepoProvider, Provider<MavenMetadataRepo> metadataRepoProvider,
      Provider<AnalyticsEventSource> analyticsTrackerProvider) {
    this.applicationProvider = applicationProvider;
    this.bookingRepoProvider = bookingRepoProvider;
    this.practitionerRepoProvider = practitionerRepoProvider;
    this.userRepoProvider = userRepoProvider;
    this.metadataRepoProvider = metadataRepoProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public DayTimeFilterViewModel get() {
    // Each provider is called once per get(), left to right: application, booking, practitioner,
    // user, metadata, analytics. An exception from one provider means the rest are not called.
    return new DayTimeFilterViewModel(applicationProvider.get(), bookingRepoProvider.get(),
        practitionerRepoProvider.get(), userRepoProvider.get(), metadataRepoProvider.get(),
        analyticsTrackerProvider.get());
  }

  /**
   * Static twin of the constructor, returning a new factory on every call.
   */
  public static DayTimeFilterViewModelProvider create(Provider<Application> applicationProvider,
      Provider<BookingRepo> bookingRepoProvider, Provider<PractitionerRepo> practitionerRepoProvider,
      Provider<UserRepo> userRepoProvider, Provider<MavenMetadataRepo> metadataRepoProvider,
      Provider<AnalyticsEventSource> analyticsTrackerProvider) {
    return new DayTimeFilterViewModelProvider(applicationProvider, bookingRepoProvider,
        practitionerRepoProvider, userRepoProvider, metadataRepoProvider, analyticsTrackerProvider);
  }
}
