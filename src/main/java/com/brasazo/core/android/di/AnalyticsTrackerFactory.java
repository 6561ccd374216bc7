/*
 * Supplies an AnalyticsEventSource to a Dagger graph. get() takes one value from each of the six
 * javax.inject Providers, in the order the fields are declared, and hands them to the static
 * provideAnalyticsTracker, which delegates to the module and rejects a null result. The
 * constructor and create() only store the providers, so nothing is resolved until get() runs. Each
 * call of get() resolves all six again. Callers that already hold the values can call
 * provideAnalyticsTracker directly and skip the providers.
 */
package com.brasazo.core.android.di;

import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.android.analytics.AnalyticsSwitch;
import com.brasazo.core.android.analytics.TrackerFactory;
import com.brasazo.core.android.utility.network.NetworkHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import unnamed.MetadataRepo;
import dagger.internal.Preconditions;
import unnamed.UserTokenStorage;
import unnamed.AppConfigModule;

/**
 * Supplies an AnalyticsEventSource by resolving six dependencies and passing them to
 * CoreAndroidModule.Companion.
 */
public final class AnalyticsTrackerFactory implements Factory<AnalyticsEventSource> {
  /**
   * Each provider is kept unresolved; its get() runs once for every call of this factory's get().
   */
  private final Provider<MetadataRepo> metadataRepoProvider;

  private final Provider<UserTokenStorage> userTokenStorageProvider;

  private final Provider<NetworkHelper> networkHelperProvider;

  private final Provider<AppConfigModule> appConfigModuleProvider;

  private final Provider<AnalyticsSwitch> analyticsSwitchProvider;

  private final Provider<TrackerFactory> trackerFactoryProvider;

  public AnalyticsTrackerFactory(Provider<MetadataRepo> metadataRepoProvider,
      Provider<UserTokenStorage> userTokenStorageProvider, Provider<NetworkHelper> networkHelperProvider,
      Provider<AppConfigModule> appConfigModuleProvider, Provider<AnalyticsSwitch> analyticsSwitchProvider,
      Provider<TrackerFactory> trackerFactoryProvider) {
    this.metadataRepoProvider = metadataRepoProvider;
    this.userTokenStorageProvider = userTokenStorageProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.appConfigModuleProvider = appConfigModuleProvider;
    this.analyticsSwitchProvider = analyticsSwitchProvider;
    this.trackerFactoryProvider = trackerFactoryProvider;
  }

  @Override
  public AnalyticsEventSource get() {
    // Java evaluates arguments left to right, so the providers are asked in field order; if one
    // throws, the ones after it are never asked and the exception leaves get().
    return provideAnalyticsTracker(metadataRepoProvider.get(), userTokenStorageProvider.get(), networkHelperProvider.get(), appConfigModuleProvider.get(), analyticsSwitchProvider.get(), trackerFactoryProvider.get());
  }

  public static AnalyticsTrackerFactory create(Provider<MetadataRepo> metadataRepoProvider,
      Provider<UserTokenStorage> userTokenStorageProvider, Provider<NetworkHelper> networkHelperProvider,
      Provider<AppConfigModule> appConfigModuleProvider, Provider<AnalyticsSwitch> analyticsSwitchProvider,
      Provider<TrackerFactory> trackerFactoryProvider) {
    return new AnalyticsTrackerFactory(metadataRepoProvider, userTokenStorageProvider, networkHelperProvider, appConfigModuleProvider, analyticsSwitchProvider, trackerFactoryProvider);
  }

  /**
   * Static, so it works without a factory instance when all six values are already at hand.
   */
  public static AnalyticsEventSource provideAnalyticsTracker(MetadataRepo metadataRepo,
      UserTokenStorage userTokenStorage, NetworkHelper networkHelper, AppConfigModule appConfigModule,
      AnalyticsSwitch analyticsSwitch, TrackerFactory trackerFactory) {
    AnalyticsEventSource analyticsEventSource = CoreAndroidModule.Companion.provideAnalyticsTracker(metadataRepo, userTokenStorage, networkHelper, appConfigModule, analyticsSwitch, trackerFactory);
    // the module method must not return null
    Preconditions.checkNotNull(analyticsEventSource, "Cannot return null from a non-@Nullable @Provides method");
    return analyticsEventSource;
  }
}
